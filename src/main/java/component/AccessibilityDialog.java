package component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zm.module.task.R;

/**
 * 开启无障碍(自动安装)引导弹窗
 */
public class AccessibilityDialog extends DialogFragment {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private String taskId = "";
    private OnConfirmListener onConfirmListener;

    public static AccessibilityDialog newInstance() {
        return new AccessibilityDialog();
    }

    public String getTaskId() { return taskId; }

    public void setTaskId(String taskId) { this.taskId = taskId; }

    public void setOnConfirmListener(OnConfirmListener listener) { this.onConfirmListener = listener; }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_task_reward, container, false);
        ((TextView) view.findViewById(R.id.task_dialog_title)).setText(R.string.task_accessibility_title);
        ((TextView) view.findViewById(R.id.task_dialog_desc)).setText(R.string.task_accessibility_desc);
        TextView button = view.findViewById(R.id.task_dialog_button);
        button.setText(R.string.task_accessibility_open);
        button.setOnClickListener(v -> {
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm();
            }
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.task_dialog_close).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
