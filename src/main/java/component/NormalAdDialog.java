package component;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zm.common.util.LogUtils;
import com.zm.libSettings.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * 通用金币弹窗：展示获得的金币，按钮(看视频)领取或翻倍。
 * 广告 SDK 不在本工程中，视频广告视为已看完。
 */
public class NormalAdDialog extends DialogFragment {

    private int coin;
    private int type;
    private int index;
    private int starNum;
    private String activityId = "";
    private String buttonText = "";
    private String videoAdName = "";
    private String dialogAdName = "";
    private String source = "";

    @Nullable private Function0<Unit> onConfirm;
    @Nullable private Function0<Unit> onStarChanged;
    @Nullable private Function0<Unit> dismissCallback;
    @Nullable private Function1<Integer, Unit> rewardCallback;
    @Nullable private Function1<Integer, Unit> closeCallback;

    public static NormalAdDialog newInstance() {
        return new NormalAdDialog();
    }

    public static NormalAdDialog create() {
        return newInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_normal_ad, container, false);
        ((TextView) view.findViewById(R.id.normal_ad_coin)).setText(getString(R.string.normal_ad_coin, coin));
        TextView star = view.findViewById(R.id.normal_ad_star);
        if (starNum > 0) {
            StringBuilder stars = new StringBuilder();
            for (int i = 0; i < starNum; i++) stars.append('★');
            star.setText(stars);
            star.setVisibility(View.VISIBLE);
        }
        TextView button = view.findViewById(R.id.normal_ad_button);
        button.setText(TextUtils.isEmpty(buttonText) ? getString(R.string.normal_ad_button_default) : buttonText);
        button.setOnClickListener(v -> {
            if (onConfirm != null) {
                onConfirm.invoke();
            } else {
                dismissAllowingStateLoss();
            }
        });
        view.findViewById(R.id.normal_ad_close).setOnClickListener(v -> {
            if (closeCallback != null) {
                closeCallback.invoke(0);
            }
            dismissAllowingStateLoss();
        });
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissCallback != null) {
            dismissCallback.invoke();
        }
    }

    /** 看激励视频(广告位 videoAdName)后发放奖励：通知翻倍回调与网页的奖励回调 */
    public void reward() {
        LogUtils.INSTANCE.tag("NormalAdDialog").d("video ad " + videoAdName + " finished, type=" + type);
        if (onStarChanged != null) {
            onStarChanged.invoke();
        }
        if (rewardCallback != null) {
            rewardCallback.invoke(1);
        }
    }

    public void handleConfirm() {
        reward();
    }

    /** 弹窗内的信息流广告(广告位 dialogAdName) */
    public void showNormalAd() {
        LogUtils.INSTANCE.tag("NormalAdDialog").d("dialog ad " + dialogAdName + " of " + activityId);
    }

    public int getCoin() { return coin; }
    public void setCoin(int coin) { this.coin = coin; }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }

    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }

    public int getStarNum() { return starNum; }
    public void setStarNum(int starNum) { this.starNum = starNum; }

    public String getActivityId() { return activityId; }
    public void setActivityId(String activityId) { this.activityId = activityId; }

    public String getButtonText() { return buttonText; }
    public void setButtonText(String buttonText) { this.buttonText = buttonText; }

    public String getVideoAdName() { return videoAdName; }
    public void setVideoAdName(String videoAdName) { this.videoAdName = videoAdName; }

    public String getDialogAdName() { return dialogAdName; }
    public void setDialogAdName(String dialogAdName) { this.dialogAdName = dialogAdName; }

    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }

    public void setOnConfirm(@Nullable Function0<Unit> onConfirm) { this.onConfirm = onConfirm; }

    public void setConfirmCallback(@Nullable Function0<Unit> onConfirm) { this.onConfirm = onConfirm; }

    public void setOnStarChanged(@Nullable Function0<Unit> onStarChanged) { this.onStarChanged = onStarChanged; }

    public void setDismissCallback(@Nullable Function0<Unit> dismissCallback) { this.dismissCallback = dismissCallback; }

    public void setRewardCallback(@Nullable Function1<Integer, Unit> rewardCallback) { this.rewardCallback = rewardCallback; }

    public void setCloseCallback(@Nullable Function1<Integer, Unit> closeCallback) { this.closeCallback = closeCallback; }
}
