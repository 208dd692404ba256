/*
 * Shows a tip bubble beside an anchor view and closes it after four seconds. The constructor
 * inflates the layout once and every show reuses it. show posts message 100 with a 4000 ms delay,
 * and the handler dismisses the popup when it arrives unless the activity is destroyed. Any
 * dismissal clears pending messages, so an old timer can't close a later tip.
 */
package app.phrase;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratedex.app.spainphrases.Activity.ReviewPhraseActivity;
import com.bratedex.app.spainphrases.R;

public class TipPopup {
    private Context context;

    private PopupWindow popupWindow;
    private LayoutInflater inflater;
    private View contentView;

    ImageView iconNormal;
    ImageView iconAlert;
    TextView messageView;

    public TipPopup(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_retip_notify,null);

        iconNormal = (ImageView) contentView.findViewById(R.id.imageview_retip_normal);
        iconAlert = (ImageView) contentView.findViewById(R.id.imageview_retip_alert);

        messageView = (TextView) contentView.findViewById(R.id.textview_retip);
        messageView.setTypeface(
                FontCache.get(context, "fonts/RobotoCondensed-Regular.ttf"));

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    /**
     * A Handler built with no Looper binds to the constructing thread's Looper, so TipPopup must
     * be created on a thread that has one, such as the main thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 100) {

                // The context is cast to ReviewPhraseActivity, so the popup must be built with
                // one; a destroyed activity's window is left alone.
                if(((ReviewPhraseActivity)context).isDestroyed()) {
                    return;
                }

                dismiss();
            }
        }
    };

    /**
     * Cancels the pending auto-dismiss without closing the popup.
     */
    public void removeCallbacks() {
        if(handler!=null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    synchronized public void dismiss() {
        try {
            if(popupWindow!=null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void show(View anchor, String message, boolean alert) {

        if(popupWindow != null) {

            messageView.setText(message);


            popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);

            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            // Setting a background drawable lets the outside-touch setting close the popup when
            // the user taps elsewhere.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setContentView(contentView);

            int[] location = new int[2];
            anchor.getLocationOnScreen(location);

            Rect anchorRect =new Rect(location[0], location[1], location[0] + anchor.getWidth(),
                    location[1] + anchor.getHeight());

            contentView.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            int contentViewHeight = contentView.getMeasuredHeight();
            int contentViewWidth = contentView.getMeasuredWidth();

            // Example: anchor at (100, 400), 200 by 80, content 160 wide: xPos = 200 - 80 = 120
            // and yPos = 480 - 40 = 440, the anchor's vertical middle; with alert, yPos = 480 -
            // 120 = 360, which is 40 above the anchor's top.
            int xPos = anchorRect.centerX() - contentViewWidth / 2;
            int yPos = anchorRect.bottom - anchorRect.height()/2;

            // Both icons are reset on each show because the views are reused; otherwise an alert
            // tip would leave the alert icon showing for the next normal one.
            iconNormal.setVisibility(View.VISIBLE);
            iconAlert.setVisibility(View.GONE);
            if(alert) {
                yPos = anchorRect.bottom - anchorRect.height()*3/2;
                iconNormal.setVisibility(View.GONE);
                iconAlert.setVisibility(View.VISIBLE);
            }
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

            handler.sendEmptyMessageDelayed(100,4000);

            }
        }



}
