/*
 * Builds one profile row in a tree view from a PropVO, picking layout and action buttons by prop
 * kind: 0 plain label and value, 1 phone with call, 2 mobile with SMS and call, 3 email with mail,
 * 5 interphone on the phone layout, and 6 an fmc layout. Each branch fills the label and value
 * texts the same way, then decides per button whether to hide it or attach a handler that passes
 * the value to CmmAndUtil to dial, text or mail. The row is inflated on the first call and
 * returned unchanged afterwards.
 */
package com.belrolia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belrolia.data.LoginUserVO;
import com.belrolia.data.PropVO;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.Config;
import com.unnamed.b.atv.model.TreeNode;

public class ProfileItemViewHolder extends TreeNode.BaseNodeViewHolder<PropVO> {
    private View rootView = null;
    
    public ProfileItemViewHolder(Context context) {
        super(context);
    }
    

    @Override
    public View createNodeView(TreeNode node, PropVO value) {
        // Cached per holder: later calls ignore value and return the first row built.
        if (rootView != null) return rootView;
        
        LayoutInflater inflater = LayoutInflater.from(context);
        int propKind = value.getPropKind();
        
        // Kind 0 has no action buttons, so only the two texts are filled in.
        if (propKind == 0)
        {
            this.rootView = inflater.inflate(R.layout.holder_profile_basic, null, false);
            
            TextView label = (TextView) this.rootView.findViewById(R.id.label);
            label.setText(value.getPropLabel());
            
            TextView text = (TextView) this.rootView.findViewById(R.id.value);
            text.setText(value.getPropValue());
            
            return this.rootView;
        }
        else if (propKind == 1)
        {
            this.rootView = inflater.inflate(R.layout.holder_profile_phone, null, false);
            
            TextView label = (TextView) this.rootView.findViewById(R.id.label);
            label.setText(value.getPropLabel());
            
            TextView text = (TextView) this.rootView.findViewById(R.id.value);
            text.setText(value.getPropValue());
            
            ImageButton callButton = (ImageButton)this.rootView.findViewById(R.id.btnCall);
            // One's own number gets no call button; INVISIBLE still reserves the button's space in
            // the layout, unlike GONE.
            if (value.isMyself())
                callButton.setVisibility(View.INVISIBLE);
            else
            {
                // The anonymous listener can only capture a final local, so the value is copied
                // here; a click dials the value as it was when the row was built.
                final String pValue = value.getPropValue();
                callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CmmAndUtil.doActionCallByTelNo(ProfileItemViewHolder.this.context, pValue);
                    }
                });
            }
            
            return this.rootView;
        }
        else if (propKind == 2)
        {
            this.rootView = inflater.inflate(R.layout.holder_profile_mobile, null, false);
            
            TextView label = (TextView) this.rootView.findViewById(R.id.label);
            label.setText(value.getPropLabel());
            
            TextView text = (TextView) this.rootView.findViewById(R.id.value);
            text.setText(value.getPropValue());
            
            ImageButton smsButton = (ImageButton)this.rootView.findViewById(R.id.btnSMS);
            // SMS is hidden for one's own number and also whenever the login user's
            // isRuleFuncMobile11 rule is set, while the call button below depends only on
            // isMyself; for example, another user's mobile with that rule on shows call but not
            // SMS.
            if (value.isMyself() || LoginUserVO.sharedInstance().isRuleFuncMobile11())
                // 권한설정
                smsButton.setVisibility(View.INVISIBLE);
            else {
                final String pValue1 = value.getPropValue();
                smsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CmmAndUtil.doActionSendSMS(ProfileItemViewHolder.this.context, pValue1);
                    }
                });
            }
            
            ImageButton callButton = (ImageButton)this.rootView.findViewById(R.id.btnCall);
            if (value.isMyself())
                callButton.setVisibility(View.INVISIBLE);
            else
            {
                final String pValue2 = value.getPropValue();
                callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CmmAndUtil.doActionCallByTelNo(ProfileItemViewHolder.this.context, pValue2);
                    }
                });
            }
            
            return this.rootView;
        }
        else if (propKind == 3)
        {
            this.rootView = inflater.inflate(R.layout.holder_profile_email, null, false);
            
            TextView label = (TextView) this.rootView.findViewById(R.id.label);
            label.setText(value.getPropLabel());
            
            TextView text = (TextView) this.rootView.findViewById(R.id.value);
            text.setText(value.getPropValue());
            
            ImageButton mailButton = (ImageButton)this.rootView.findViewById(R.id.btnMail);
            // Three outcomes, checked in order: own address or isRuleFuncMobile11 makes the button
            // INVISIBLE; otherwise disableProfileEmailButton makes it GONE, freeing its space;
            // only when neither applies is a mail handler attached.
            if (value.isMyself() || LoginUserVO.sharedInstance().isRuleFuncMobile11())
                mailButton.setVisibility(View.INVISIBLE);
            else {
                final String pValue = value.getPropValue();
                if (Config.sharedInstance().disableProfileEmailButton)
                {
                    mailButton.setVisibility(View.GONE);
                }
                else
                {
                    mailButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CmmAndUtil.doActionSendMail(ProfileItemViewHolder.this.context, pValue);
                        }
                    });
                }
            }
            
            return this.rootView;
        }
        else if (propKind == 5)
        {
            //인터폰 버튼
            this.rootView = inflater.inflate(R.layout.holder_profile_phone, null, false);
            
            TextView label = (TextView) this.rootView.findViewById(R.id.label);
            label.setText(value.getPropLabel());
            
            TextView text = (TextView) this.rootView.findViewById(R.id.value);
            text.setText(value.getPropValue());
            
            ImageButton callButton = (ImageButton)this.rootView.findViewById(R.id.btnCall);
            // Interphone rows reuse the phone layout and dialer, but the call button is also
            // hidden when config disables interphone buttons.
            if (value.isMyself() || Config.sharedInstance().disableInterphoneButton)
                // 권한설정
                callButton.setVisibility(View.INVISIBLE);
            else
            {
                final String pValue = value.getPropValue();
                callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CmmAndUtil.doActionCallByTelNo(ProfileItemViewHolder.this.context, pValue);
                    }
                });
            }
            
            return this.rootView;
        }
        else if (propKind == 6)
        {
            this.rootView = inflater.inflate(R.layout.holder_profile_fmc, null, false);
            
            TextView label = (TextView) this.rootView.findViewById(R.id.label);
            label.setText(value.getPropLabel());
            
            TextView text = (TextView) this.rootView.findViewById(R.id.value);
            text.setText(value.getPropValue());
            
            ImageButton callButton = (ImageButton)this.rootView.findViewById(R.id.btnCall);
            if (value.isMyself())
                callButton.setVisibility(View.INVISIBLE);
            else
            {
                final String pValue = value.getPropValue();
                callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 동작 없음
                    }
                });
            }
            
            return this.rootView;
        }
        
        // Kinds not handled above, such as 4, inflate nothing, so on a first call this returns
        // rootView still unset.
        return this.rootView;
    }
}
