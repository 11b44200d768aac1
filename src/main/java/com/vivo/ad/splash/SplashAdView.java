/*
 * Builds and runs a full-screen splash ad inside a caller's container: the constructor checks the
 * parameters and builds a hidden view tree for the requested orientation, requestSplashAd starts
 * the fetch, fetchADSuccess keeps the first ad and loads its material, and showAd attaches and
 * fills the views, then starts the countdown. Failures at any stage go through notifyAdError,
 * which reports to the base class and to the optional extendCallback. Non-app ads show one
 * background image. App and quick-app ads use a content layer with either the material image or an
 * icon with title and description, tinted from the image's palette. Clicks on the touch widgets go
 * through onWidgetClick, and the skip area dismisses the ad.
 */
package com.vivo.ad.splash;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.Deeplink;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.view.RoundImageView;
import com.vivo.ad.view.OnADWidgetClickListener;
import com.vivo.ad.view.TouchButton;
import com.vivo.ad.view.TouchFrameLayout;
import com.vivo.ad.view.TouchImageView;
import com.vivo.ad.view.TouchRelativeLayout;
import com.vivo.common.NetworkUtil;
import com.vivo.mobilead.report.ReportData;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.ErrorMsg;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.ViewUtils;
import com.vivo.mobilead.util.palette.ColorPalette;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Several views exist in only one orientation: actionButton is created only for portrait, and
 * detailBar and detailText only for landscape. Methods that touch them are therefore called only
 * under a matching orientation check.
 */
public class SplashAdView extends AbstractSplashAd implements OnADWidgetClickListener {
   /**
    * Root of everything this class draws. Children are added in order: backgroundLayout,
    * contentLayout, skipContainer, then tagContainer in addTagViews. Later children draw on top,
    * so the skip button and tags sit above the ad image.
    */
   protected RelativeLayout adRootLayout;
   protected RelativeLayout backgroundLayout;
   /**
    * Layer used for app and quick-app ads. It holds the material image, the icon and text block,
    * the mask, and either the action button or the detail bar. setBottomGradient paints its
    * background.
    */
   protected TouchRelativeLayout contentLayout;
   protected TouchImageView materialImage;
   protected TouchImageView backgroundImage;
   protected ImageView iconImage;
   protected TextView titleText;
   protected TextView descText;
   protected TouchButton actionButton;
   /**
    * Overlay stretched with FIT_XY across the content layer and drawn above the icon and text
    * block. It is shown only for self-render material, and its drawable depends on the
    * orientation.
    */
   protected ImageView maskImage;
   /**
    * Tap target across the bottom of landscape content. A click here is passed to handleClick as a
    * button click.
    */
   protected TouchFrameLayout detailBar;
   protected TextView detailText;
   protected TextView skipButton;
   protected FrameLayout skipContainer;
   protected LinearLayout textContainer;
   /**
    * Row for the ad logo, ad text and tag. It is built per orientation but joins the view tree
    * only when addTagViews finds something to show.
    */
   protected LinearLayout tagContainer;
   protected SplashAdParams adParams;
   /**
    * Notified through onSplashEnd once the ad material has loaded. It may be null.
    */
   private SplashAdCallback loadCallback;

   /**
    * The checks run in order, and the first failure reports ERROR_AD_PARAM and returns without
    * building any views. In that case adRootLayout stays null, and a later showAd reports an
    * unknown error instead of drawing. An orientation that is neither landscape nor portrait
    * passes the checks but also builds nothing.
    */
   public SplashAdView(Activity ct, ViewGroup v, SplashAdParams params, SplashAdListener listener) {
      super(ct, v, params, listener);
      this.adParams = params;
      int screenOrientation = this.mContext.getResources().getConfiguration().orientation;
      if(v == null) {
         VADLog.e("SplashAd", "The Splash adContainer is null");
         this.notifyAdError(new AdError(Constants.ErrorCode.ERROR_AD_PARAM, "The Splash adContainer is null", null, null));
      } else if(TextUtils.isEmpty(params.getPositionId())) {
         VADLog.e("SplashAd", "The Splash Position id is empty");
         this.notifyAdError(new AdError(Constants.ErrorCode.ERROR_AD_PARAM, "The Splash Position id is empty", null, null));
      } else if(listener == null) {
         VADLog.e("SplashAd", "The Splash ADListener is null");
         this.notifyAdError(new AdError(Constants.ErrorCode.ERROR_AD_PARAM, "The Splash ADListener is null", null, null));
      } else if(screenOrientation != params.getSplashOrientation()) {
         VADLog.e("SplashAd", "splash ad,the screen orientation is  no difference");
         this.reportOrientationMismatch();
         this.notifyAdError(new AdError(Constants.ErrorCode.ERROR_AD_PARAM, "splash ad,the screen orientation is  no difference", null, null));
      } else {
         // adPosition keeps the orientation for the fetch and request reports, and requestSplashAd
         // saves it to settings.
         this.adPosition = params.getSplashOrientation();
         if(params.getSplashOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            this.buildLandscapeLayout();
         } else if(params.getSplashOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            this.buildPortraitLayout();
         }

      }
   }

   /**
    * The orientation is written to settings before the fetch starts. The result arrives later
    * through fetchADSuccess or fetchADFailure.
    */
   public void requestSplashAd() {
      FPSetting.getInstance().putInt(Constants.SPLASH_ORIENTATION_KEY, this.adPosition);
      this.fetchAd(Constants.AdType.AD_SPLASH);
   }

   /**
    * Sends nothing when NetworkUtil says reporting is disabled for this context. Otherwise it
    * builds a report URL carrying the orientation-error event id and message, tagged with the
    * source append.
    */
   private void reportOrientationMismatch() {
      if(!NetworkUtil.isReportDisabled(this.mContext)) {
         Map<String, String> param = new HashMap<>();
         param.put("cfrom", Constants.ReportEventID.AD_SPLASH_ORIENTATION_ERROR);
         param.put("exceptionInfo", "splash ad,the screen orientation is  no difference");
         ReportData dr = new ReportData(ReportData.buildUrl("https://adsdk.example", param), "vendor");
         dr.setSourceAppend(this.mSourceAppend);
         this.reportEvent(dr);
      }

   }

   @Override
   protected int getSplashType() {
      return Constants.SplashType.COLD;
   }

   /**
    * Order matters here: the root must exist before the background, content and skip views are
    * added to it, and buildDetailBar needs contentLayout from buildContentViews. The landscape tag
    * row sits top-left with 13 dp margins but is not attached yet.
    */
   public void buildLandscapeLayout() {
      this.buildRootLayout();
      this.buildBackgroundLayout();
      this.buildContentViews();
      this.buildSkipButton();
      this.tagContainer = new LinearLayout(this.mContext);
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      lp.setMargins(DensityUtils.dp2px(this.mContext, 13.0F), DensityUtils.dp2px(this.mContext, 13.0F), 0, 0);
      lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      this.tagContainer.setLayoutParams(lp);
      this.tagContainer.setPadding(0, 5, 0, 5);
      this.tagContainer.setGravity(Gravity.CENTER_VERTICAL);
      this.tagContainer.setOrientation(LinearLayout.HORIZONTAL);
      this.tagContainer.setBackgroundColor(Color.parseColor("#26000000"));
      this.buildDetailBar();
      // Both layers start hidden, and showAd makes exactly one of them visible depending on the ad
      // type.
      this.backgroundLayout.setVisibility(View.GONE);
      this.contentLayout.setVisibility(View.GONE);
      // Registers this class as the click listener on every tappable ad surface, so all clicks end
      // in onWidgetClick.
      this.contentLayout.setOnADWidgetClickListener(this);
      this.backgroundImage.setOnADWidgetClickListener(this);
      this.materialImage.setOnADWidgetClickListener(this);
      this.detailBar.setOnADWidgetClickListener(this);
   }

   /**
    * Uses the same build order as the landscape layout, but adds a bottom-centred action button
    * instead of the detail bar. The tag row is anchored bottom-left.
    */
   public void buildPortraitLayout() {
      this.buildRootLayout();
      this.buildBackgroundLayout();
      this.buildContentViews();
      this.buildSkipButton();
      // The button is 133.33 by 33.33 dp and sits 54.33 dp above the bottom. It is added to
      // contentLayout after the mask, so it draws over it, and it is only seen when contentLayout
      // is visible.
      this.actionButton = new TouchButton(this.mContext);
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this.mContext, 133.33F), DensityUtils.dp2px(this.mContext, 33.33F));
      lp.setMargins(0, 0, 0, DensityUtils.dp2px(this.mContext, 54.33F));
      lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
      this.actionButton.setGravity(Gravity.CENTER);
      this.actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.33F);
      this.actionButton.setTextColor(Color.WHITE);
      this.actionButton.setLayoutParams(lp);
      this.contentLayout.addView(this.actionButton);
      this.tagContainer = new LinearLayout(this.mContext);
      RelativeLayout.LayoutParams tagLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      tagLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      tagLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      this.tagContainer.setLayoutParams(tagLp);
      this.tagContainer.setPadding(0, 5, 0, 5);
      this.tagContainer.setGravity(Gravity.CENTER_VERTICAL);
      this.tagContainer.setOrientation(LinearLayout.HORIZONTAL);
      this.tagContainer.setBackgroundColor(Color.parseColor("#26000000"));
      this.backgroundLayout.setVisibility(View.GONE);
      this.contentLayout.setVisibility(View.GONE);
      this.contentLayout.setOnADWidgetClickListener(this);
      this.backgroundImage.setOnADWidgetClickListener(this);
      this.materialImage.setOnADWidgetClickListener(this);
      this.actionButton.setOnADWidgetClickListener(this);
   }

   /**
    * The skip label sits inside a padded FrameLayout, so the padding enlarges the tap area.
    * Landscape always places it top-end with 10 dp padding all round. Portrait reads the position
    * from settings.
    */
   private void buildSkipButton() {
      this.skipButton = new TextView(this.mContext);
      this.skipButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
      this.skipButton.setTextColor(Color.WHITE);
      this.skipButton.setGravity(Gravity.CENTER);
      this.skipButton.setBackgroundDrawable(AssetsTool.getDrawable(this.mContext, "vivo_module_biz_ui_splash_skip_bn_img.png"));
      this.skipButton.setPadding(DensityUtils.dp2px(this.mContext, 11.0F), DensityUtils.dp2px(this.mContext, 4.5F), DensityUtils.dp2px(this.mContext, 11.0F), DensityUtils.dp2px(this.mContext, 4.5F));
      FrameLayout.LayoutParams skipLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      this.skipButton.setLayoutParams(skipLp);
      this.skipContainer = new FrameLayout(this.mContext);
      this.skipContainer.setPadding(DensityUtils.dp2px(this.mContext, 10.0F), DensityUtils.dp2px(this.mContext, 6.67F), DensityUtils.dp2px(this.mContext, 10.0F), DensityUtils.dp2px(this.mContext, 6.67F));
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      if(this.adParams.getSplashOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
         layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
         layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
         this.skipContainer.setPadding(DensityUtils.dp2px(this.mContext, 10.0F), DensityUtils.dp2px(this.mContext, 10.0F), DensityUtils.dp2px(this.mContext, 10.0F), DensityUtils.dp2px(this.mContext, 10.0F));
      } else if(this.adParams.getSplashOrientation() == Configuration.ORIENTATION_PORTRAIT) {
         layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
         // 1 places the skip button at the bottom, 2 at the top
         int skipButtonConfigValue = FPSetting.getInstance().getSkipButtonConfigValue("SKIP_BTN_LOCATION", 1);
         VADLog.e("skipButtonConfigValue from localhost:", skipButtonConfigValue + "");
         if(1 == skipButtonConfigValue) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
         }

         if(2 == skipButtonConfigValue) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            this.skipContainer.setPadding(DensityUtils.dp2px(this.mContext, 10.0F), DensityUtils.dp2px(this.mContext, 10.0F), DensityUtils.dp2px(this.mContext, 10.0F), DensityUtils.dp2px(this.mContext, 10.0F));
         }
      }

      this.skipContainer.setLayoutParams(layoutParams);
      this.skipContainer.addView(this.skipButton);
      // The listener is on the container rather than the label, so a tap on the padding also
      // skips. It dismisses with SKIP_AD.
      this.skipContainer.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            SplashAdView.this.handleDismiss(DismissType.SKIP_AD);
         }
      });
      this.adRootLayout.addView(this.skipContainer);
   }

   /**
    * A 60 dp bar across the bottom with a right-aligned, single-line, ellipsized label. It is
    * added to contentLayout after the mask, so it draws above it.
    */
   private void buildDetailBar() {
      this.detailBar = new TouchFrameLayout(this.mContext);
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this.mContext, 60.0F));
      lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      this.detailBar.setLayoutParams(lp);
      this.detailBar.setBackgroundColor(Color.parseColor("#33000000"));
      this.detailText = new TextView(this.mContext);
      this.detailText.setIncludeFontPadding(false);
      this.detailText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
      this.detailText.setTextColor(Color.parseColor("#CCFFFFFF"));
      this.detailText.setEllipsize(TextUtils.TruncateAt.END);
      FrameLayout.LayoutParams detailLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      detailLp.rightMargin = DensityUtils.dp2px(this.mContext, 13.0F);
      detailLp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
      this.detailText.setGravity(Gravity.CENTER);
      this.detailText.setLayoutParams(detailLp);
      this.detailText.setMaxLines(1);
      // The default label reads "查看详情 >" (view details). updateDetailText may replace it once the
      // ad is known.
      this.detailText.setText(String.format("%s >", "查看详情"));
      this.detailBar.addView(this.detailText);
      this.contentLayout.addView(this.detailBar);
   }

   /**
    * Builds the content layer's children in drawing order: the full-size material image, then the
    * centred icon, title and description column, then the mask on top. showAd later chooses
    * between the material image and the icon and text column.
    */
   private void buildContentViews() {
      this.contentLayout = new TouchRelativeLayout(this.mContext);
      this.contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      this.adRootLayout.addView(this.contentLayout);
      this.materialImage = new TouchImageView(this.mContext);
      this.materialImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
      this.materialImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      this.contentLayout.addView(this.materialImage);
      this.textContainer = new LinearLayout(this.mContext);
      this.textContainer.setOrientation(LinearLayout.VERTICAL);
      RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      textLp.addRule(RelativeLayout.CENTER_IN_PARENT);
      this.textContainer.setLayoutParams(textLp);
      this.textContainer.setGravity(Gravity.CENTER);
      // An 85.33 dp square icon. It receives the material bitmap only on the self-render path,
      // through applyMaterialColors.
      this.iconImage = new RoundImageView(this.mContext, DensityUtils.dp2px(this.mContext, 15.0F));
      this.iconImage.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(this.mContext, 85.33F), DensityUtils.dp2px(this.mContext, 85.33F)));
      this.textContainer.addView(this.iconImage);
      this.titleText = new TextView(this.mContext);
      this.titleText.setSingleLine();
      this.titleText.setTextColor(Color.WHITE);
      this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23.33F);
      LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      titleLp.setMargins(0, DensityUtils.dp2px(this.mContext, 20.0F), 0, 0);
      this.titleText.setLayoutParams(titleLp);
      this.textContainer.addView(this.titleText);
      this.descText = new TextView(this.mContext);
      this.descText.setSingleLine();
      this.descText.setTextColor(Color.WHITE);
      this.descText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.67F);
      LinearLayout.LayoutParams descLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      descLp.setMargins(0, DensityUtils.dp2px(this.mContext, 10.0F), 0, 0);
      this.descText.setLayoutParams(descLp);
      this.textContainer.addView(this.descText);
      this.contentLayout.addView(this.textContainer);
      this.maskImage = new ImageView(this.mContext);
      this.maskImage.setScaleType(ImageView.ScaleType.FIT_XY);
      this.maskImage.setEnabled(false);
      this.maskImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      this.contentLayout.addView(this.maskImage);
   }

   /**
    * White, full-size and GONE. It stays invisible even after building and becomes visible only
    * when showAd attaches it to the container.
    */
   private void buildRootLayout() {
      this.adRootLayout = new RelativeLayout(this.mContext);
      this.adRootLayout.setBackgroundColor(Color.WHITE);
      this.adRootLayout.setVisibility(View.GONE);
      this.adRootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
   }

   private void buildBackgroundLayout() {
      this.backgroundLayout = new RelativeLayout(this.mContext);
      this.backgroundLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      this.adRootLayout.addView(this.backgroundLayout);
      this.backgroundImage = new TouchImageView(this.mContext);
      this.backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
      this.backgroundImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      this.backgroundLayout.addView(this.backgroundImage);
   }

   @Override
   protected void fetchADSuccess(List<ADItemData> ads) {
      VADLog.i("SplashAd", "===fetchADSuccess===");
      // Only the first ad is used. A null or empty list, or a null first element, is treated as no
      // ad.
      if(ads != null && ads.size() != 0 && ads.get(0) != null) {
         this.adItemData = ads.get(0);
         this.adItemData.setLoadTimestamp(System.currentTimeMillis());
         this.reportAdRequestSuccess(this.adItemData, this.adPosition, 1);
         // On success it fires the third-party LOADED event, reports the material request as 1,
         // then calls loadCallback and extendCallback with the ad id, token, request id and show
         // priority. On failure it reports 0 and turns the error through translateMDLoadAdError
         // into a no-ad notification.
         this.fetchADMaterial(this.adItemData, new RequestTaskUtil.ADMaterialsLoadListener() {
            @Override
            public void onSuccess(ADItemData adItemData) {
               SplashAdView.this.reportAdThirdPartyEvent(SplashAdView.this.adItemData, Constants.AdEventType.LOADED);
               ReportUtil.reportMaterialRequest(Constants.ReportPtype.SPLASH, SplashAdView.this.adItemData, 1);
               if(SplashAdView.this.loadCallback != null) {
                  SplashAdView.this.loadCallback.onSplashEnd();
               }

               if(SplashAdView.this.extendCallback != null) {
                  SplashAdView.this.extendCallback.onAdLoad((new ResponseBean()).setMediaSource(ParserField.MediaSource.VIVO).setSuccess(true).setId(SplashAdView.this.adItemData.getAdId()).setToken(SplashAdView.this.adItemData.getToken()).setReqId(SplashAdView.this.adItemData.getRequestID()).setShowPriority(SplashAdView.this.adItemData.getShowPriority()));
               }

            }

            @Override
            public void onFail(AdError error, long cost) {
               ReportUtil.reportMaterialRequest(Constants.ReportPtype.SPLASH, SplashAdView.this.adItemData, 0);
               SplashAdView.this.notifyAdError(SplashAdView.this.translateMDLoadAdError(SplashAdView.this.adItemData, error));
            }
         });
         // The mark logo is fetched only when the ad names one. Its failure is only logged and
         // does not stop the ad.
         if(this.adItemData != null && !TextUtils.isEmpty(this.adItemData.getAdLogo())) {
            this.fetchADMarkLogo(this.adItemData, new RequestTaskUtil.ADMarkLogoLoadListener() {
               @Override
               public void onSuccess() {
                  VADLog.i("SplashAd", "splash ad download ad mark logo success");
               }

               @Override
               public void onFail(AdError error) {
                  VADLog.i("SplashAd", "splash ad download ad mark logo failed error code : " + error.getErrorCode());
                  VADLog.i("SplashAd", "splash ad download ad mark logo failed error msg : " + error.getErrorMsg());
               }
            });
         }

      } else {
         // Routes through fetchADFailure so the empty result is also reported as a failed request.
         this.fetchADFailure(new AdError(Constants.ErrorCode.ERROR_NO_AD, "result ad list is null", null, null));
      }
   }

   /**
    * Always calls handleNoAd with the error enriched with the current ad's info. extendCallback,
    * when set, also gets a failed ResponseBean. A null error falls back to the unknown message and
    * code, with null token, priority and request id.
    */
   private void notifyAdError(AdError error) {
      this.handleNoAd(this.carryADInfoToADError(this.adItemData, error));
      if(this.extendCallback != null) {
         String errorMsg = ErrorMsg.ERROR_UNKNOWN;
         String token = null;
         int[] showPriority = null;
         String requestId = null;
         int errorCode = ErrorMsg.ERROR_UNKNOWN_CODE;
         if(error != null) {
            errorMsg = error.getErrorMsg();
            errorCode = error.getErrorCode();
            token = error.getToken();
            showPriority = error.getShowPriority();
            requestId = error.getRequestId();
         }

         this.extendCallback.onAdLoad((new ResponseBean()).setMediaSource(ParserField.MediaSource.VIVO).setShowPriority(showPriority).setReqId(requestId).setToken(token).setSuccess(false).setCode(errorCode).setError(errorMsg));
      }

   }

   @Override
   protected void fetchADFailure(AdError error) {
      // The failed request is reported before the error is passed on to listeners.
      this.reportAdRequestFailed(error, this.adPosition);
      this.notifyAdError(error);
   }

   @Override
   protected int getAdType() {
      return Constants.AdType.AD_SPLASH;
   }

   /**
    * Needs a built layout and a loaded adItemData. The ad's image is looked up by its first URL,
    * and a missing bitmap ends the call with ERROR_AD_MD_LOAD before the countdown or show report.
    */
   public void showAd() {
      // This is reached when the constructor rejected its parameters or the orientation was
      // neither landscape nor portrait. The error carries the ad's token and priority when an ad
      // exists.
      if(this.adRootLayout == null) {
         String errorMsg = ErrorMsg.ERROR_UNKNOWN;
         String token = null;
         int[] showPriority = null;
         if(this.adItemData != null) {
            token = this.adItemData.getToken();
            showPriority = this.adItemData.getShowPriority();
         }

         this.handleNoAd(new AdError(ErrorMsg.ERROR_UNKNOWN_CODE, errorMsg, token, showPriority));
      } else {
         // The root is attached and made visible before the bitmap check. A failed lookup after
         // this point still leaves the root in the container.
         this.container.addView(this.adRootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
         this.adRootLayout.setVisibility(View.VISIBLE);
         AdMaterial adMaterial = this.adItemData.getAdMaterial();
         // Ads that are neither app nor quick-app ads show only the full-screen background image,
         // with the content layer hidden.
         if(!this.adItemData.isAppAd() && !this.adItemData.isRpkAd()) {
            this.backgroundLayout.setVisibility(View.VISIBLE);
            this.contentLayout.setVisibility(View.GONE);
            List<String> urls = adMaterial.getImageUrls();
            Bitmap bitmap = MaterialHelper.from().getBitmap(urls.get(0));
            if(bitmap == null) {
               this.handleNoAd(new AdError(Constants.ErrorCode.ERROR_AD_MD_LOAD, "the ad material is null", this.adItemData.getToken(), this.adItemData.getShowPriority()));
               return;
            }

            this.backgroundImage.setImageBitmap(bitmap);
         } else {
            this.backgroundLayout.setVisibility(View.GONE);
            this.contentLayout.setVisibility(View.VISIBLE);
            List<String> url = adMaterial.getImageUrls();
            Bitmap bitmap = MaterialHelper.from().getBitmap(url.get(0));
            if(bitmap == null) {
               this.handleNoAd(new AdError(Constants.ErrorCode.ERROR_AD_MD_LOAD, "the ad material is null", this.adItemData.getToken(), this.adItemData.getShowPriority()));
               return;
            }

            // material type 20 shows the icon with title and description instead of a full image
            if(this.adItemData.getMaterialType() == Constants.MaterialType.SELF_RENDER_TYPE) {
               this.textContainer.setVisibility(View.VISIBLE);
               this.maskImage.setVisibility(View.VISIBLE);
               this.materialImage.setVisibility(View.GONE);
               this.applyPaletteTint(bitmap);
               this.titleText.setText(this.getFitString(adMaterial.getTitle(), 8));
               this.descText.setText(this.getFitString(adMaterial.getDescription(), 15));
               if(this.adParams.getSplashOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                  this.maskImage.setImageDrawable(AssetsTool.getDrawable(this.mContext, "vivo_module_biz_ui_splash_mask_portart.png"));
               } else if(this.adParams.getSplashOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                  this.maskImage.setImageDrawable(AssetsTool.getDrawable(this.mContext, "vivo_module_biz_ui_splash_mask_landscape.png"));
                  // Landscape has no action button, so only the detail label is updated here.
                  this.updateDetailText();
               }
            } else {
               this.textContainer.setVisibility(View.GONE);
               this.maskImage.setVisibility(View.GONE);
               this.materialImage.setVisibility(View.VISIBLE);
               this.materialImage.setImageBitmap(bitmap);
               // Portrait styles the action button with image assets. Landscape updates the detail
               // bar label.
               if(this.adParams.getSplashOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                  this.updatePortraitButton();
               } else if(this.adParams.getSplashOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                  this.updateDetailText();
               }
            }
         }

         // Reached only when a bitmap was found. Tags are added, then the countdown starts, then
         // the show is reported.
         this.addTagViews(this.adItemData);
         this.startCountdown();
         this.handleShow(this.adItemData);
      }
   }

   /**
    * Removing the row before adding it keeps a second call from adding a view that already has a
    * parent, which Android rejects with an IllegalStateException. If ViewUtils reports nothing to
    * add, the row stays detached.
    */
   protected void addTagViews(ADItemData addItemData) {
      if(addItemData != null) {
         if(ViewUtils.isAddTagToContainer(this.mContext, addItemData.getAdLogo(), addItemData.getAdText(), addItemData.getTag(), this.tagContainer)) {
            if(this.tagContainer != null) {
               this.adRootLayout.removeView(this.tagContainer);
            }

            this.adRootLayout.addView(this.tagContainer);
         }
      }
   }

   /**
    * Chooses the detail bar label. If the app is installed and its normal deeplink is AVAILABLE,
    * the label is view details; if installed without one, open now; if not installed, tap to
    * install. With no app info the label is left unchanged.
    */
   protected void updateDetailText() {
      boolean status = true;
      NormalAppInfo appInfo = this.adItemData.getNormalAppInfo();
      Deeplink deeplink;
      if(appInfo != null) {
         if(CommonHelper.isAppInstalled(this.mContext, appInfo.getAppPackage())) {
            deeplink = this.adItemData.getNormalDeeplink();
            if(deeplink != null && Constants.DeeplinkStatus.AVAILABLE == deeplink.getStatus()) {
               this.detailText.setText(String.format("%s >", "查看详情"));
            } else {
               this.detailText.setText(String.format("%s >", "立即打开"));
            }
         } else {
            this.detailText.setText(String.format("%s >", "点击安装"));
         }
      }

      // A quick-app ad whose quick-app deeplink is AVAILABLE shows view details, overriding the
      // app-based choice. For example, an installed app with no deeplink first gets "立即打开 >", and
      // then "查看详情 >" if it is also a quick-app ad with an available quick-app deeplink.
      deeplink = this.adItemData.getRpkDeeplink();
      if(deeplink == null || Constants.DeeplinkStatus.AVAILABLE != deeplink.getStatus()) {
         status = false;
      }

      if(this.adItemData.isRpkAd() && status) {
         this.detailText.setText(String.format("%s >", "查看详情"));
      }

   }

   /**
    * Uses the same decision as updateDetailText, but picks state-list button backgrounds instead
    * of text. View details, open and install each have their own normal and pressed images. With
    * no app info and no quick-app override, the button keeps its default background.
    */
   private void updatePortraitButton() {
      boolean status = true;
      NormalAppInfo info = this.adItemData.getNormalAppInfo();
      if(info != null) {
         if(CommonHelper.isAppInstalled(this.mContext, info.getAppPackage())) {
            Deeplink dp = this.adItemData.getNormalDeeplink();
            if(dp != null && Constants.DeeplinkStatus.AVAILABLE == dp.getStatus()) {
               this.setDetailButtonBackground();
            } else {
               this.actionButton.setBackgroundDrawable(AssetsTool.getStateListDrawable(this.mContext, AssetsTool.getDrawable(this.mContext, "vivo_module_biz_ui_splash_open_bn_normal_img.png"), AssetsTool.getDrawable(this.mContext, "vivo_module_biz_ui_splash_open_bn_pressed_img.png")));
            }
         } else {
            this.actionButton.setBackgroundDrawable(AssetsTool.getStateListDrawable(this.mContext, AssetsTool.getDrawable(this.mContext, "vivo_module_biz_ui_splash_click_bn_normal_img.png"), AssetsTool.getDrawable(this.mContext, "vivo_module_biz_ui_splash_click_bn_pressed_img.png")));
         }
      }

      Deeplink appDp = this.adItemData.getRpkDeeplink();
      if(appDp == null || Constants.DeeplinkStatus.AVAILABLE != appDp.getStatus()) {
         status = false;
      }

      if(this.adItemData.isRpkAd() && status) {
         this.setDetailButtonBackground();
      }

   }

   /**
    * Sets the button text by the same install and deeplink rules as updateDetailText. It then
    * draws a rounded background in the given colour.
    */
   protected void applyActionButtonStyle(int red, int green, int blue) {
      boolean status = true;
      String text = "";
      NormalAppInfo info = this.adItemData.getNormalAppInfo();
      if(info != null) {
         if(CommonHelper.isAppInstalled(this.mContext, info.getAppPackage())) {
            Deeplink dp = this.adItemData.getNormalDeeplink();
            if(dp != null && Constants.DeeplinkStatus.AVAILABLE == dp.getStatus()) {
               text = "查看详情";
            } else {
               text = "立即打开";
            }
         } else {
            text = "点击安装";
         }
      }

      Deeplink appDp = this.adItemData.getRpkDeeplink();
      if(appDp == null || Constants.DeeplinkStatus.AVAILABLE != appDp.getStatus()) {
         status = false;
      }

      if(this.adItemData.isRpkAd() && status) {
         text = "查看详情";
      }

      // With no app info and no quick-app override, the text stays empty.
      this.actionButton.setText(text);
      GradientDrawable buttonBg = new GradientDrawable();
      buttonBg.setShape(GradientDrawable.RECTANGLE);
      // The corners are 22 dp with a 1 dp translucent white stroke. The fill uses alpha 115 of
      // 255, about 45% opaque.
      buttonBg.setCornerRadius(DensityUtils.dip2px(this.mContext, 22.0F));
      buttonBg.setStroke(DensityUtils.dip2px(this.mContext, 1.0F), Color.parseColor("#73ffffff"));
      buttonBg.setColor(Color.argb(115, red, green, blue));
      // View.setBackground exists only from API 16 (JELLY_BEAN), so older devices use the
      // deprecated setter.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
         this.actionButton.setBackground(buttonBg);
      } else {
         this.actionButton.setBackgroundDrawable(buttonBg);
      }

   }

   private void setDetailButtonBackground() {
      this.actionButton.setBackgroundDrawable(AssetsTool.getStateListDrawable(this.mContext, AssetsTool.getDrawable(this.mContext, "vivo_module_biz_ui_splash_detail_bn_normal_img.png"), AssetsTool.getDrawable(this.mContext, "vivo_module_biz_ui_splash_detail_bn_pressed_img.png")));
   }

   /**
    * Called with the seconds left. For example, 3 shows "点击跳过 3" (tap to skip 3).
    */
   @Override
   protected void updateCountdown(int second) {
      this.skipButton.setText(String.format("点击跳过 %d", second));
   }

   /**
    * Fills the content layer top to bottom with one colour, fading from alpha 179 (about 70%) to
    * alpha 90 (about 35%). It shows behind the icon and text column because the material image is
    * hidden on that path.
    */
   protected void setBottomGradient(int red, int green, int blue) {
      int startColor = Color.argb(179, red, green, blue);
      int endColor = Color.argb(90, red, green, blue);
      GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
         this.contentLayout.setBackground(gradient);
      } else {
         this.contentLayout.setBackgroundDrawable(gradient);
      }

   }

   /**
    * Shows the bitmap as the icon and decides the background and button colours from the dominant
    * colour. A colour whose red, green and blue are all within 30 of black, or all within 30 of
    * white, is replaced by grey.
    */
   protected void applyMaterialColors(Bitmap bitmap, int dominantColor) {
      this.iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
      this.iconImage.setImageBitmap(bitmap);
      int buttonColor = Color.BLACK;
      int dominantR = Color.red(dominantColor);
      int blackR = Color.red(Color.BLACK);
      int dominantG = Color.green(dominantColor);
      int blackG = Color.green(Color.BLACK);
      int dominantB = Color.blue(dominantColor);
      int blackB = Color.blue(Color.BLACK);
      int dR = dominantR - blackR;
      int dG = dominantG - blackG;
      int dB = dominantB - blackB;
      // Example: a dominant colour of (20, 25, 10) differs from black by (20, 25, 10), all under
      // 30, so it counts as dark.
      boolean isDarkBg = dR < 30 && dG < 30 && dB < 30;
      int whiteR = Color.red(Color.WHITE);
      int whiteG = Color.green(Color.WHITE);
      int whiteB = Color.blue(Color.WHITE);
      dR = whiteR - dominantR;
      dG = whiteG - dominantG;
      dB = whiteB - dominantB;
      // Example: (240, 250, 235) is (15, 5, 20) below white, all under 30, so it counts as light.
      // A colour like (200, 40, 90) passes neither test and is used directly.
      boolean isLightBg = dR < 30 && dG < 30 && dB < 30;
      // near-black or near-white colors fall back to a grey background with dark text and a black button
      if(isDarkBg || isLightBg) {
         dominantColor = Color.parseColor("#CCCCCC");
         this.titleText.setTextColor(Color.parseColor("#252525"));
         this.descText.setTextColor(Color.parseColor("#aa252525"));
      } else {
         // The button takes the dominant colour only when it is neither too dark nor too light.
         // Otherwise it stays black over the grey gradient.
         buttonColor = dominantColor;
      }

      this.setBottomGradient(Color.red(dominantColor), Color.green(dominantColor), Color.blue(dominantColor));
      // The action button exists only in portrait, so landscape skips the button styling.
      if(this.adParams.getSplashOrientation() == Configuration.ORIENTATION_PORTRAIT) {
         this.applyActionButtonStyle(Color.red(buttonColor), Color.green(buttonColor), Color.blue(buttonColor));
      }

   }

   /**
    * Builds a colour palette from the material bitmap and passes its dominant colour to
    * applyMaterialColors. A null bitmap leaves the default white text and no gradient.
    */
   private void applyPaletteTint(final Bitmap bitmap) {
      if(bitmap != null) {
         new ColorPalette.Builder(bitmap).generate(new ColorPalette.OnGeneratedListener() {
            @Override
            public void onGenerated(ColorPalette palette) {
               int defaultBlue = Color.parseColor("#55C5FF");
               // The fixed light blue is used when the palette yields no dominant colour.
               int dominantColor = palette.getDominantColor(defaultBlue);
               SplashAdView.this.applyMaterialColors(bitmap, dominantColor);
            }
         });
      }

   }

   @Override
   public void onWidgetClick(View widget, int downX, int downY, int upX, int upY, boolean fallback) {
      VADLog.d("SplashAd", "ad click:" + downX + " " + downY);
      this.handleClick(this.adItemData, downX, downY, upX, upY, widget instanceof TouchButton || widget instanceof TouchFrameLayout);
   }

   /**
    * Must be set before the material finishes loading for onSplashEnd to be delivered.
    */
   public void setLoadCallback(SplashAdCallback loadCallback) {
      this.loadCallback = loadCallback;
   }
}
