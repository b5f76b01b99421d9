/*
 * Stand-in for the Emojicon library (github.ankushsachdeva.emojicon), for local runs.
 * A PopupWindow at the bottom of the root view with a backspace key and a grid of emoji. After
 * setSizeForSoftKeyboard it watches the root view's visible frame to tell when the soft keyboard opens or closes
 * and takes the keyboard's height. showAtBottomPending shows the popup once the keyboard opens, or after a short
 * wait when no soft keyboard appears.
 */
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class EmojiconsPopup extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    public interface OnSoftKeyboardOpenCloseListener {
        void onKeyboardOpen(int keyBoardHeight);

        void onKeyboardClose();
    }

    private static final int BACKGROUND_COLOR = 0xFFEEEEEE;
    private static final long PENDING_SHOW_DELAY_MS = 500;

    private final View mRootView;
    private final EmojiconGridView mGridView;
    private final int mMinKeyboardHeight;
    private OnEmojiconBackspaceClickedListener mOnEmojiconBackspaceClickedListener;
    private OnSoftKeyboardOpenCloseListener mOnSoftKeyboardOpenCloseListener;
    private boolean mKeyBoardOpen;
    private boolean mPendingOpen;

    private final Runnable mShowWithoutKeyboard = new Runnable() {
        @Override
        public void run() {
            if (mPendingOpen && !isShowing() && mRootView.getWindowToken() != null) {
                mPendingOpen = false;
                showAtBottom();
            }
        }
    };

    public EmojiconsPopup(View rootView, Context context) {
        super(context);
        mRootView = rootView;
        mMinKeyboardHeight = dp(context, 100);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(BACKGROUND_COLOR);

        LinearLayout keyRow = new LinearLayout(context);
        keyRow.setGravity(Gravity.END);
        TextView backspace = new TextView(context);
        backspace.setText("\u232B");
        backspace.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        backspace.setGravity(Gravity.CENTER);
        backspace.setPadding(dp(context, 16), dp(context, 6), dp(context, 16), dp(context, 6));
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEmojiconBackspaceClickedListener != null) {
                    mOnEmojiconBackspaceClickedListener.onEmojiconBackspaceClicked(v);
                }
            }
        });
        keyRow.addView(backspace, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(keyRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Unlike the library's popup, which pages through emoji categories with tabs and a recents
        // page, this stub shows one fixed grid and keeps no recents.
        mGridView = new EmojiconGridView(context);
        content.addView(mGridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        setContentView(content);
        setBackgroundDrawable(new ColorDrawable(BACKGROUND_COLOR));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(dp(context, 250));
    }

    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public void setSizeForSoftKeyboard() {
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mRootView.getWindowVisibleDisplayFrame(visible);
        int keyboardHeight = mRootView.getRootView().getHeight() - visible.bottom;
        if (keyboardHeight > mMinKeyboardHeight) {
            setHeight(keyboardHeight);
            if (isShowing()) {
                update(-1, keyboardHeight);
            }
            if (!mKeyBoardOpen) {
                mKeyBoardOpen = true;
                if (mOnSoftKeyboardOpenCloseListener != null) {
                    mOnSoftKeyboardOpenCloseListener.onKeyboardOpen(keyboardHeight);
                }
            }
            if (mPendingOpen) {
                mPendingOpen = false;
                showAtBottom();
            }
        } else if (mKeyBoardOpen) {
            mKeyBoardOpen = false;
            if (mOnSoftKeyboardOpenCloseListener != null) {
                mOnSoftKeyboardOpenCloseListener.onKeyboardClose();
            }
        }
    }

    public boolean isKeyBoardOpen() {
        return mKeyBoardOpen;
    }

    public void showAtBottom() {
        showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * In the library this shows the popup at once only when the keyboard is open and otherwise
     * just waits for it to open; the timed fallback that shows the popup with no keyboard after
     * the delay exists only in this stub.
     */
    public void showAtBottomPending() {
        if (isKeyBoardOpen()) {
            showAtBottom();
            return;
        }
        mPendingOpen = true;
        mRootView.removeCallbacks(mShowWithoutKeyboard);
        mRootView.postDelayed(mShowWithoutKeyboard, PENDING_SHOW_DELAY_MS);
    }

    @Override
    public void dismiss() {
        mPendingOpen = false;
        super.dismiss();
    }

    public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
        mGridView.setOnEmojiconClickedListener(listener);
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        mOnEmojiconBackspaceClickedListener = listener;
    }

    public void setOnSoftKeyboardOpenCloseListener(OnSoftKeyboardOpenCloseListener listener) {
        mOnSoftKeyboardOpenCloseListener = listener;
    }
}
