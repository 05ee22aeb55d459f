package com.raltedex.live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.raltedex.hybrid.http.AppRequestCallback;
import com.raltedex.library.adapter.http.model.SDResponse;
import com.raltedex.live.R;
import com.raltedex.live.common.CommonInterface;
import com.raltedex.live.model.App_red_envelopeActModel;
import com.raltedex.live.model.custommsg.CustomMsgRedEnvelope;
import com.raltedex.xianrou.util.StringUtils;

/**
 * 红包: opening it asks the server for this user's share and shows it (or why there is none).
 */
public class LiveRedEnvelopeNewDialog extends Dialog {
    private final CustomMsgRedEnvelope msg;
    private TextView result, open;

    public LiveRedEnvelopeNewDialog(Context context, CustomMsgRedEnvelope msg) {
        super(context, R.style.BottomDialog);
        this.msg = msg;
        setContentView(R.layout.dialog_room_red_envelope);
        setCanceledOnTouchOutside(true);
        result = (TextView) findViewById(R.id.room_red_result);
        open = (TextView) findViewById(R.id.room_red_open);
        ((TextView) findViewById(R.id.room_red_desc)).setText(msg.getDesc());
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });
        findViewById(R.id.room_red_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void open() {
        open.setEnabled(false);
        CommonInterface.requestOpenRedEnvelope(StringUtils.toInt(msg.getRoom_id()), msg.getRed_id(),
                new AppRequestCallback<App_red_envelopeActModel>() {
                    @Override
                    protected void onSuccess(SDResponse resp) {
                        open.setVisibility(View.GONE);
                        result.setText(actModel.isOk() ? "恭喜抢到" + actModel.getDiamonds() + "钻石" : actModel.getError());
                    }

                    @Override
                    protected void onError(SDResponse resp) {
                        super.onError(resp);
                        open.setEnabled(true);
                    }
                });
    }
}
