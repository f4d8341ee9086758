/*
 * Background update check for the V-Guard SDK. doInBackground probes the update server over a
 * plain socket and, when the server is reachable, asks the SDK for its version status, updating
 * only if the status is outdated. onPostExecute reports the result with a toast. In AUTO mode it
 * then checks for rooting and either closes the app or starts a VGuardScanTask, and its dialogs
 * cast the context to MainActivity to finish it.
 */
package com.belrolia.vguard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belrolia.activity.MainActivity;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

import kr.co.zenvenix.vguard2.VGuardSdk;
import kr.co.zenvenix.vguard2.VGuardSdk.ResultCode;

public class VGuardUpdateTask extends AsyncTask<ArrayList<Object>,String,VGuardSdk.ResultCode> {
    private Context context;
    private VGuardSdk.UpdateMode mode;
    /**
     * Holds the latest SDK result code, and any exception in the background step overwrites it
     * with ERROR_SOCKET.
     */
    private VGuardSdk.ResultCode updateResult;

    // 1. 객체 초기화
    public VGuardUpdateTask(Context context, VGuardSdk.UpdateMode mode){
        this.context = context;
        this.mode = mode;
    }

    @Override
    protected void onPreExecute() {
    }

    //2. 백그라운드 작업
    @Override
    protected kr.co.zenvenix.vguard2.VGuardSdk.ResultCode doInBackground(ArrayList<Object>... params) {
        try{
            //3. 소켓통신 체크, 실패시 에러 결과 반환
            InetSocketAddress targetAddress = new InetSocketAddress(VGuardSdk.serverUrl, VGuardSdk.httpPort);
            Socket socket = new Socket();
            socket.connect(targetAddress,2000);

            // 소켓 연결 완료시에만 업데이트 체크 실행
            if(socket.isConnected()){
                updateResult = VGuardSdk.getExistingInstance().checkVersionStatus();

                // Only OLD_VERSION triggers runCheck; any other status from checkVersionStatus is
                // returned as is, and codes not listed in onPostExecute produce no toast.
                if(updateResult == ResultCode.OLD_VERSION){
                    updateResult = VGuardSdk.getExistingInstance().runCheck(context);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            updateResult = ResultCode.ERROR_SOCKET;
        }
        return updateResult;
    }


    //4. 백그라운드 작업 결과값 처리
    @Override
    protected void onPostExecute(ResultCode result) {

        try {
            Toast toast;
            // Switching on a null result throws NullPointerException, and the catch below absorbs
            // it so the rooting check still runs.
            switch (result) {
                case OK:
                    toast = Toast.makeText(context,"VGuard 최신 버전으로 업데이트 하였습니다.",Toast.LENGTH_SHORT);
                    toast.show();
                    break;

                case ERROR_LICENSE:
                    toast = Toast.makeText(context,"VGuard 라이선스 체크에 실패하였습니다.",Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                case ERROR_SOCKET:
                case ERROR_TIMEOUT:
                case ERROR_UNKNOWN:
                    toast = Toast.makeText(context,"VGuard 통신 상태가 원활하지 않아 업데이트에 실패 하였습니다.",Toast.LENGTH_SHORT);
                    toast.show();
                    break;
            }

        }catch(NullPointerException e){
            e.printStackTrace();
        }

        //rooting 여부 확인
        if(mode == VGuardSdk.UpdateMode.AUTO){
            // Any exception here, including one raised when no SDK instance exists, counts as a
            // failed check and closes the app through the dialog below.
            try{
                boolean checkVal = VGuardSdk.getExistingInstance().checkRooting(0);
                // 기기 루팅 체크시 앱 종료
                if(checkVal == true){
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("루팅된 기기는 사용할 수 없습니다.");
                    builder.setCancelable(false);
                    builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ((MainActivity)context).finish();
                        }
                    });
                    builder.show();

                }

                else{
                    Toast.makeText(context,"V-Guard Mobile 백신을 실행합니다.",Toast.LENGTH_SHORT).show();
                    VGuardScanTask mB = new VGuardScanTask(context,33);
                    mB.execute();
                }
            }catch(Exception e){
                e.printStackTrace();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("기기 루팅 여부 검사에 실패했습니다. 앱을 종료합니다.");
                builder.setCancelable(false);
                builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ((MainActivity)context).finish();
                    }
                });
                builder.show();
            }
        }
        super.onPostExecute(result);


    }
}
