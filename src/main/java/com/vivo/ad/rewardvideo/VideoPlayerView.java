/*
 * Wires a VVideoView's IMediaCallback and the user's taps to one VideoPlayerListener: media events
 * set the started, completed and failed flags and drive the countdown, while taps become listener
 * calls. The countdown is a self-reposting Runnable on a main-looper Handler that ticking starts
 * and stops. Every clickable part goes through onTap, which records the last touch into coordinate
 * fields shared by all click reports. At most one bottom view exists at a time; the ending card
 * and the go-where dialog are added as full-size overlays. setVideoPlayerListener must precede
 * startPlay, because the media callbacks call the listener unchecked.
 */
package com.vivo.ad.rewardvideo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.extendvideo.IMediaCallback;
import com.vivo.mobilead.extendvideo.VVideoView;
import com.vivo.mobilead.listener.IGoWhereListener;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.util.DensityUtils;

/**
 * The reward video screen, built in code: a VVideoView filling the view, a top bar (countdown,
 * mute, close), and on demand the action button or info banner during play, an ending card after
 * completion and the "go where" dialog. Player events reach VideoPlayerListener on the main
 * thread. Click codes passed to onClick (place, part): during play (1, 2) button, (1, 1) banner;
 * ending card (3, 2) button, (3, 1) card. A body click may download only when canDownload.
 */
public class VideoPlayerView extends RelativeLayout {

    public interface VideoPlayerListener {
        void onCloseWhenFinish();

        void onStart(int type);

        void onVideoClick(int rawX, int rawY, int curX, int curY);

        void onClick(int rawX, int rawY, int curX, int curY, boolean butClick, int clickType, int fallbackType);

        void onError(String msg);

        void onErrorClickClose();

        void onCompletion(int position);

        void onShow();

        void onClose(int position);
    }

    /**
     * Bound to the main looper; it runs the countdown and moves error handling onto the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VVideoView videoView;
    private final TextView countdown;
    private final TextView muteView;
    private final LinearLayout topBar;
    /**
     * The current button or banner below the video, or null; showBottom and hideBottom keep it to
     * one.
     */
    private View bottomView;
    private VideoPlayerListener listener;
    /**
     * Holds the chosen mute state so onVideoPrepared can reapply it and the mute tap can flip it.
     */
    private boolean muted;
    /**
     * Guards onVideoStart so onShow and onStart fire only for the first start, not after later
     * starts.
     */
    private boolean started;
    /**
     * completed and failed decide which listener call the close control makes.
     */
    private boolean completed;
    private boolean failed;
    /** Raw (screen) and view coordinates of the last touch on a clickable part. */
    private int rawX, rawY, curX, curY;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Whole seconds left, rounded down by integer division, e.g. duration 15000 ms at
            // position 12400 gives 2; Math.max keeps the text at 0 or above if the position passes
            // the duration.
            int left = (videoView.getDuration() - videoView.getCurrentPosition()) / 1000;
            countdown.setText(String.valueOf(Math.max(0, left)));
            // Reposts itself every second until ticking(false) removes it.
            handler.postDelayed(this, 1000);
        }
    };

    private final OnTouchListener touchRecorder = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            rawX = (int) event.getRawX();
            rawY = (int) event.getRawY();
            curX = (int) event.getX();
            curY = (int) event.getY();
            // Returning false lets the view go on to its click handling, which then reads these
            // values.
            return false;
        }
    };

    public VideoPlayerView(Activity activity, ADItemData adItemData) {
        super(activity);
        setBackgroundColor(Color.BLACK);
        videoView = new VVideoView(activity);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setMediaCallback(mediaCallback);
        // A tap on the bare video reports onVideoClick with the coordinates of that tap.
        onTap(videoView, () -> listener.onVideoClick(rawX, rawY, curX, curY));

        topBar = new LinearLayout(activity);
        int pad = dp(10);
        topBar.setPadding(pad, pad, pad, pad);
        countdown = text("", 14);
        muteView = text("", 14);
        muteView.setPadding(dp(16), 0, 0, 0);
        TextView close = text("关闭", 14);
        topBar.addView(countdown);
        topBar.addView(muteView);
        // A zero-width spacer with weight 1 takes the free width, pushing the close control to the
        // right edge while countdown and mute stay left.
        topBar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1f));
        topBar.addView(close);
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        onTap(muteView, () -> setMuted(!muted));
        onTap(close, () -> {
            // Completion is checked before failure, so a view that both finished and failed
            // reports onCloseWhenFinish; otherwise the close carries the playing position.
            if (completed) {
                listener.onCloseWhenFinish();
            } else if (failed) {
                listener.onErrorClickClose();
            } else {
                listener.onClose(videoView.getCurrentPosition());
            }
        });
    }

    public void setVideoPlayerListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    /** Plays videoUrl; reports of the run carry positionId and requestId. */
    public void startPlay(String videoUrl, String scene, boolean mute, String positionId, String requestId) {
        // The mute state is set before the path and prepare, so the player is configured with it
        // from the start.
        setMuted(mute);
        videoView.setVideoPath(videoUrl, positionId, requestId);
        videoView.prepare();
    }

    /**
     * Keeps flag, label and player together; the mute tap flips the state through here.
     */
    private void setMuted(boolean mute) {
        muted = mute;
        muteView.setText(mute ? "打开声音" : "静音");
        videoView.setMute(mute);
    }

    private final IMediaCallback mediaCallback = new IMediaCallback() {
        @Override
        public void onVideoPrepared() {
            // Applies the stored flag again once the player is prepared, since setMute was first
            // called before prepare.
            videoView.setMute(muted);
        }

        @Override
        public void onVideoStart() {
            if (!started) {
                started = true;
                listener.onShow();
                listener.onStart(0);
            }
            // Starting or restarting the tick also refreshes the countdown at once.
            ticking(true);
        }

        @Override
        public void onVideoPause() {
            // Pausing stops the tick and leaves the last value on screen.
            ticking(false);
        }

        @Override
        public void onVideoResume() {
            ticking(true);
        }

        @Override
        public void onVideoCompletion() {
            completed = true;
            ticking(false);
            // Set to 0 here because the tick stops now and its last run can have left 1 on screen.
            countdown.setText("0");
            // The in-play button or banner is removed at completion; an ending card is added
            // separately by showCard.
            hideBottom();
            listener.onCompletion(videoView.getDuration());
        }

        @Override
        public void onVideoError(final int what, final int extra, final String msg) {
            // Unlike the other callbacks, the error is moved onto the main looper before it
            // touches views and flags.
            handler.post(() -> {
                failed = true;
                ticking(false);
                // An empty message is replaced by the codes, e.g. what 1 and extra 2 give "video
                // error 1/2".
                listener.onError(TextUtils.isEmpty(msg) ? "video error " + what + "/" + extra : msg);
            });
        }
    };

    private void ticking(boolean on) {
        // Removing first keeps at most one pending tick, so repeated start events do not speed up
        // the countdown.
        handler.removeCallbacks(tick);
        if (on) {
            tick.run();
        }
    }

    /**
     * The tick is not stopped here; it follows the onVideoPause and onVideoResume callbacks.
     */
    public void pause() {
        videoView.pause();
    }

    public void resume() {
        videoView.resume();
    }

    /**
     * The callback is cleared before release, so mediaCallback is no longer registered while the
     * player shuts down.
     */
    public void release() {
        ticking(false);
        videoView.setMediaCallback(null);
        videoView.release();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window also releases the player, so a host that does not call release still
        // frees it.
        release();
    }

    /**
     * The video's visible area in the root view's coordinates, as laid out at the time of the
     * call.
     */
    public Rect getVideoVisibleRect() {
        Rect rect = new Rect();
        videoView.getGlobalVisibleRect(rect);
        return rect;
    }

    public void showActionButton(String btnText) {
        Button button = button(btnText, 1);
        // The button wraps its text at the bottom right and replaces any bottom view already
        // shown.
        showBottom(button, RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    public void showInfoBanner(Bitmap logo, String title, String desc, String btnText, boolean clickable,
                               boolean canDownload) {
        LinearLayout banner = new LinearLayout(getContext());
        banner.setGravity(Gravity.CENTER_VERTICAL);
        banner.setBackgroundColor(0xCC000000);
        banner.setPadding(dp(10), dp(10), dp(10), dp(10));
        if (logo != null) {
            banner.addView(image(logo, 48));
        }
        LinearLayout texts = column(title, desc);
        banner.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        // The banner's button reports a button click (place 1, part 2) with butClick true,
        // whatever canDownload says.
        banner.addView(button(btnText, 1));
        if (clickable) {
            // Without clickable, only the button inside the banner reacts to taps.
            onTap(banner, () -> listener.onClick(rawX, rawY, curX, curY, canDownload, 1, 1));
        }
        showBottom(banner, RelativeLayout.ALIGN_PARENT_LEFT);
    }

    public void showEndingCard(Bitmap image, Bitmap logo, String title, String desc, String btnText, String adLogo,
                               String adText, String tag, boolean clickable, boolean canDownload) {
        showCard(image, logo, title, desc, null, btnText, adLogo, adText, tag, clickable, canDownload);
    }

    public void showAppEndingCard(Bitmap image, Bitmap logo, String title, String desc, float score,
                                  String downloadCount, String btnText, String adLogo, String adText, String tag,
                                  boolean clickable, boolean canDownload) {
        // E.g. score 4.5 and count "100" give "评分 4.5  100次下载"; a negative score or an empty count
        // drops its part, and if both drop, showCard adds no info line.
        String info = (score >= 0 ? "评分 " + score + "  " : "")
                + (TextUtils.isEmpty(downloadCount) ? "" : downloadCount + "次下载");
        showCard(image, logo, title, desc, info, btnText, adLogo, adText, tag, clickable, canDownload);
    }

    private void showCard(Bitmap image, Bitmap logo, String title, String desc, String info, String btnText,
                          String adLogo, String adText, String tag, boolean clickable, boolean canDownload) {
        // Children end up as image, logo, title, desc, info, button, mark; image and logo are
        // inserted ahead of the title and description that column already holds.
        LinearLayout card = column(title, desc);
        card.setGravity(Gravity.CENTER);
        card.setBackgroundColor(Color.BLACK);
        if (image != null) {
            card.addView(image(image, 200), 0);
        }
        if (logo != null) {
            card.addView(image(logo, 64), image != null ? 1 : 0);
        }
        if (!TextUtils.isEmpty(info)) {
            card.addView(text(info, 13));
        }
        card.addView(button(btnText, 3));
        LinearLayout mark = new LinearLayout(getContext());
        mark.setGravity(Gravity.CENTER_VERTICAL);
        // The ad logo comes from the MaterialHelper cache; if no bitmap is returned, only the text
        // mark is shown.
        Bitmap adLogoBitmap = MaterialHelper.from().getBitmap(adLogo);
        if (adLogoBitmap != null) {
            mark.addView(image(adLogoBitmap, 16));
        }
        // With an empty tag the mark is adText alone, otherwise adText and tag joined by a dot.
        mark.addView(text(TextUtils.isEmpty(tag) ? adText : adText + " · " + tag, 11));
        card.addView(mark);
        if (clickable) {
            onTap(card, () -> listener.onClick(rawX, rawY, curX, curY, canDownload, 3, 1));
        }
        // The in-play bottom view is dropped; the card is not tracked in bottomView, so later
        // hideBottom calls leave it in place.
        hideBottom();
        addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The top bar is raised above the full-size card so countdown, mute and close stay
        // tappable.
        topBar.bringToFront();
    }

    public void showGoWhereDialog(String text, final IGoWhereListener goWhereListener) {
        final LinearLayout dialog = new LinearLayout(getContext());
        dialog.setGravity(Gravity.CENTER);
        dialog.setBackgroundColor(0x99000000);
        Button go = new Button(getContext());
        go.setText(text);
        Button cancel = new Button(getContext());
        cancel.setText("关闭");
        dialog.addView(go);
        dialog.addView(cancel);
        // The no-op tap makes the overlay consume taps, so the video or card underneath gets none
        // while it is open.
        onTap(dialog, () -> { });
        onTap(go, () -> {
            // The overlay is removed before the callback, which receives the coordinates of the
            // tap on this button.
            removeView(dialog);
            goWhereListener.continueButton(rawX, rawY, curX, curY);
        });
        onTap(cancel, () -> {
            removeView(dialog);
            goWhereListener.closeButton(rawX, rawY, curX, curY);
        });
        addView(dialog, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void showBottom(View view, int horizontalRule) {
        hideBottom();
        // Left-aligned views (the banner) span the width; the right-aligned button only wraps its
        // content.
        LayoutParams lp = new LayoutParams(horizontalRule == ALIGN_PARENT_LEFT ? LayoutParams.MATCH_PARENT
                : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(horizontalRule);
        lp.setMargins(dp(10), dp(10), dp(10), dp(20));
        bottomView = view;
        addView(view, lp);
    }

    private void hideBottom() {
        if (bottomView != null) {
            removeView(bottomView);
            bottomView = null;
        }
    }

    /** A button that reports a button click at the given place (1 during play, 3 ending card). */
    private Button button(String btnText, final int place) {
        Button button = new Button(getContext());
        button.setText(btnText);
        // Every such button reports butClick true with part 2, regardless of the canDownload flag
        // of its container.
        onTap(button, () -> listener.onClick(rawX, rawY, curX, curY, true, place, 2));
        return button;
    }

    private LinearLayout column(String title, String desc) {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(dp(10), 0, dp(10), 0);
        column.addView(text(title, 16));
        column.addView(text(desc, 13));
        return column;
    }

    private TextView text(String s, int sp) {
        TextView view = new TextView(getContext());
        view.setText(s);
        view.setTextColor(Color.WHITE);
        // The one-argument setTextSize uses sp units.
        view.setTextSize(sp);
        return view;
    }

    private ImageView image(Bitmap bitmap, int sizeDp) {
        ImageView view = new ImageView(getContext());
        view.setImageBitmap(bitmap);
        view.setAdjustViewBounds(true);
        view.setMaxHeight(dp(sizeDp));
        // Only sizes of 100 dp or less cap the width, so the 200 dp card image keeps its full
        // width with its height capped; adjustViewBounds lets these caps take effect.
        if (sizeDp <= 100) {
            view.setMaxWidth(dp(sizeDp));
        }
        return view;
    }

    private void onTap(View view, final Runnable action) {
        // Each part records its own touches into the shared fields, with curX and curY relative to
        // that part; any touch or click listener set on the view before is replaced.
        view.setOnTouchListener(touchRecorder);
        view.setOnClickListener(v -> {
            // Taps before setVideoPlayerListener are ignored.
            if (listener != null) {
                action.run();
            }
        });
    }

    private int dp(float dp) {
        return DensityUtils.dip2px(getContext(), dp);
    }
}
