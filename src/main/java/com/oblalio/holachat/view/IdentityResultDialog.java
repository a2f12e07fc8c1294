package com.oblalio.holachat.view;

import android.content.Context;

import com.oblalio.holachat.R;

/**
 * Shows the result of an identity check with the name and card id that were sent. OK hands
 * "name,cardId" to the listener.
 */
public class IdentityResultDialog extends TipsDialog {

    public interface OnChoiceListener {
        public void onChoice(String identity);
        public void onCancel();
    }

    public IdentityResultDialog(Context context, final String name, final String cardId, String result, final OnChoiceListener listener) {
        super(context, context.getResources().getString(R.string.tips_txt), name + "\n" + cardId + "\n" + (result == null ? "" : result), new TipsActionListener() {
            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onOK() {
                if (listener != null) {
                    listener.onChoice(name + "," + cardId);
                }
            }
        });
    }

}
