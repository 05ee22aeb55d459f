/*
 * Builds a bottom dialog that shows a red envelope message's description. Tapping the open button
 * hides the button and sends one open request for the message's room and red envelope ids. When
 * the reply arrives, the result view shows either the diamonds won or the server's error.
 */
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
 * 红包: opening it asks the server for this user's share and shows it, or why there is none.
 */
public class LiveRedEnvelopeNewDialog extends Dialog {

    public LiveRedEnvelopeNewDialog(Context context, final CustomMsgRedEnvelope msg) {
        super(context, R.style.BottomDialog);
        setContentView(R.layout.dialog_room_red_envelope);
        setCanceledOnTouchOutside(true);
        final TextView result = findViewById(R.id.room_red_result);
        ((TextView) findViewById(R.id.room_red_desc)).setText(msg.getDesc());
        findViewById(R.id.room_red_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View open) {
                // Hiding the button at once keeps a second tap from sending another request for
                // the same envelope.
                open.setVisibility(View.GONE);
                // The message carries the room id as text, so StringUtils.toInt converts it before
                // the request.
                CommonInterface.requestOpenRedEnvelope(StringUtils.toInt(msg.getRoom_id()), msg.getRed_id(),
                        new AppRequestCallback<App_red_envelopeActModel>() {
                            @Override
                            protected void onSuccess(SDResponse resp) {
                                // Example: a reply with status 1 and diamonds 20 shows 恭喜抢到20钻石;
                                // any other status shows the reply's error text.
                                result.setText(actModel.isOk() ? "恭喜抢到" + actModel.getDiamonds() + "钻石" : actModel.getError());
                            }
                        });
            }
        });
    }
}
