/*
 * Builds the screen for setting up a video meeting room: a title, start and finish dates and
 * times, and an optional password behind a lock switch. onCreate loads the layout and picks the
 * orientation, then initViews finds the views, fills all four date and time fields from one
 * timestamp and wires the listeners. Each picker writes both the visible text and a matching code
 * field, joins the start and finish codes for isBefore, and copies its own value to the other end
 * when start is not at least an hour earlier. validateInput repeats that check with the title and
 * password rules before the screen closes.
 */
package com.belrolia.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.kyleduo.switchbutton.SwitchButton;
import com.belrolia.uca.R;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class MakeVideoMeetingRoomActivity extends AppCompatActivity {
    MaterialIconView closeButton;

    EditText roomTitleEdit;
    EditText roomPasswordEdit;

    TextView startDateView;
    TextView startTimeView;

    TextView finishDateView;
    TextView finishTimeView;

    TextView makeRoomButton;

    /**
     * Its checked state decides both whether the password field is shown and whether validateInput
     * demands a password.
     */
    SwitchButton roomLockSwitch;

    /**
     * Date codes are yyyyMMdd and time codes are two-digit hour plus two-digit minute. The start and finish
     * codes must stay in the same format, because isBefore parses their concatenation with one
     * pattern.
     */
    String startDateCode;
    String startTimeCode;
    String finishDateCode;
    String finishTimeCode;

    /* 화면 설정 */
    private void initViews(){
        // Each view is kept in a field because the listeners below and validateInput read them
        // later.
        closeButton = findViewById(R.id.btnClose);

        roomTitleEdit = findViewById(R.id.roomTitleEditText);

        ConstraintLayout startDatePicker = findViewById(R.id.roomStartDatePicker);
        ConstraintLayout finishDatePicker = findViewById(R.id.roomFinishDatePicker);

        roomPasswordEdit = findViewById(R.id.roomPasswordEditText);

        startDateView = findViewById(R.id.roomStartDate);
        finishDateView = findViewById(R.id.roomFinishDate);

        startTimeView = findViewById(R.id.roomStartTime);
        finishTimeView = findViewById(R.id.roomFinishTime);

        makeRoomButton = findViewById(R.id.BtnMakeRoom);

        roomLockSwitch = findViewById(R.id.switchRoomLockSetting);

        //초기 데이터 설정
        long now = System.currentTimeMillis();
        // The single now taken above seeds all four fields and is captured by every picker, so
        // each dialog opens at this moment rather than at the value last chosen. Display text uses
        // spaced separators while the codes stay compact, e.g. "yyyy - MM - dd" versus "yyyyMMdd".
        startDateView.setText(formatDate("yyyy - MM - dd",now));
        startDateCode = formatDate("yyyyMMdd",now);
        finishDateView.setText(formatDate("yyyy - MM - dd",now));
        finishDateCode = formatDate("yyyyMMdd",now);
        startTimeView.setText(formatDate("k : mm",now));
        startTimeCode = formatDate("kkmm",now);
        finishTimeView.setText(formatDate("k : mm",now));
        finishTimeCode = formatDate("kkmm",now);

        //close button event
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        startDateView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener()
                {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                    {
                        // The dialog reports months from 0, so one is added and padded: month 2
                        // and day 7 give year + " - 03 - 07".
                        startDateView.setText(year + " - " + String.format("%02d", (monthOfYear + 1)) +" - " + String.format("%02d", dayOfMonth));
                        startDateCode = year + String.format("%02d", (monthOfYear + 1)) + String.format("%02d", dayOfMonth);

                        // Only the finish date follows the new start date; times stay as they are,
                        // so with start 14:00 and finish 13:30 both codes land on the same day and
                        // isBefore stays false until a time is changed.
                        if(!isBefore(startDateCode + startTimeCode, finishDateCode + finishTimeCode , "yyyyMMddkkmm")) {
                            finishDateView.setText(startDateView.getText().toString());
                            finishDateCode = startDateCode;
                        }
                    }
                };

                // Seeded from now, not from startDateCode; "MM" is lowered by one for the 0-based
                // month.
                DatePickerDialog dialog = new DatePickerDialog(MakeVideoMeetingRoomActivity.this, listener, Integer.parseInt(formatDate("yyyy",now)), Integer.parseInt(formatDate("MM",now)) -1 , Integer.parseInt(formatDate("dd",now)));
                dialog.show();
            }
        });

        // The finish date picker is built by FinishDatePickerClickListener, which reads and writes
        // these fields through the activity reference.
        finishDateView.setOnClickListener(new FinishDatePickerClickListener(this, now));

        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // This text is zero-padded with a plain colon, unlike the initial "k : mm"
                        // text.
                        startTimeView.setText(String.format("%02d", hourOfDay) + ":"+String.format("%02d", minute));
                        // Minutes and the hour are zero-padded here. 9:05 becomes "0905", as
                        // does the initial "kkmm" code for 9:05.
                        startTimeCode = String.format("%02d", hourOfDay) + String.format("%02d", minute);

                        // When start is not a full hour before finish, finish time is set equal to
                        // start; the dates are left alone.
                        if(!isBefore(startDateCode + startTimeCode, finishDateCode + finishTimeCode , "yyyyMMddkkmm")){
                            finishTimeView.setText(startTimeView.getText().toString());
                            finishTimeCode = startTimeCode;
                        }
                    }
                };

                // The final false asks for a 12-hour display; onTimeSet still receives hourOfDay
                // from 0 to 23.
                TimePickerDialog dialog = new TimePickerDialog(MakeVideoMeetingRoomActivity.this, listener, Integer.parseInt(formatDate("k",now)), Integer.parseInt(formatDate("mm",now)), false);
                dialog.show();
            }
        });

        finishTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        finishTimeView.setText(String.format("%02d", hourOfDay) + ":"+String.format("%02d", minute));
                        finishTimeCode = String.format("%02d", hourOfDay) + String.format("%02d", minute);

                        // Here the adjustment runs the other way: a finish time less than a full
                        // hour after start pulls start down to it, e.g. start 10:00 and a new
                        // finish of 10:40 leave both at 10:40.
                        if(!isBefore(startDateCode + startTimeCode, finishDateCode + finishTimeCode , "yyyyMMddkkmm")) {
                            startTimeView.setText(finishTimeView.getText().toString());
                            startTimeCode = finishTimeCode;
                        }
                    }
                };

                // Unlike the start time picker, this dialog uses a Holo light theme, a title and a
                // transparent window background, all set before show.
                TimePickerDialog dialog = new TimePickerDialog(MakeVideoMeetingRoomActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, listener, Integer.parseInt(formatDate("k",now)), Integer.parseInt(formatDate("mm",now)), false);
                dialog.setTitle(getResources().getString(R.string.finishTime));
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();
            }
        });

        roomLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // GONE also frees the field's space in the layout; the typed text stays and is
                // only checked while the switch is on.
                if(isChecked)
                    roomPasswordEdit.setVisibility(View.VISIBLE);
                else
                    roomPasswordEdit.setVisibility(View.GONE);
            }
        });
        makeRoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen closes only when validateInput returns true; otherwise its toast has
                // already explained the problem.
                if(validateInput())
                    finish();
            }
        });
    }

    /* Date 비교 */
    final Boolean isBefore(String str1, String str2, String formatStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        Date date1;
        Date date2;
        try {
            date1 = sdf.parse(str1);
            date2 = sdf.parse(str2);
            long diff = date1.getTime() - date2.getTime();

            // Integer division truncates toward zero, so only a gap of at least one full hour
            // counts: 10:00 against 10:59 gives -3,540,000 / 3,600,000 = 0 and returns false,
            // while 10:00 against 11:00 gives -1 and returns true. Equal times also return false.
            if ((diff / (60 * 60 * 1000)) < 0) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            // A string the pattern cannot parse counts as not before, so callers get false instead
            // of an exception.
            e.printStackTrace();
            return false;
        }
    }

    /* 날짜시간 포맷 */
    final String formatDate(String formatStr, long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);

        return sdf.format(date);
    }

    private Boolean validateInput(){
        // An empty title and a start not at least one hour before finish both fail here and show
        // the same room-title message.
        if(CmmStringUtil.nullCheck(roomTitleEdit.getText().toString(), "").equals("") || !isBefore(startDateCode + startTimeCode, finishDateCode + finishTimeCode, "yyyyMMddkkmm")) {
            Toast.makeText(this, getString(R.string.videoMeeting_RoomTitle_Check), Toast.LENGTH_SHORT).show();
            return false;
        }

        // A password is required only while the lock switch is on; with it off, any text in the
        // hidden field is not checked.
        if(roomLockSwitch.isChecked()) {
            if(CmmStringUtil.nullCheck(roomPasswordEdit.getText().toString(), "").equals("")) {
                Toast.makeText(this, getString(R.string.videoMeeting_RoomPassword_Check), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_make_video_meeting_room);

        // Orientation follows the value from Config: 2 locks landscape, 1 locks portrait, and any
        // other value leaves it to the sensor.
        switch(Config.sharedInstance().getCurrentScreenRotation(this)) {
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
        }

        // Runs after setContentView so that every findViewById in initViews finds the loaded
        // layout's views.
        initViews();
    }
}
