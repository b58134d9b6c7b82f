package com.XJ.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.XJ.module.mine.component.SendFeedBackFragment;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.zm.common.BaseActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import standin.StandInServer;

/** Job 28: feedback sent with a picked image (uploaded first), then listed on the help page's feedback tab. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.start();
        Screens.push("/module_mine/index", Screens.map());
        Screens.await(() -> Screens.onlineUser() != null);
    }

    @After
    public void tearDown() {
        Screens.stop(server);
    }

    @Test
    public void feedbackWithAPickedImageIsSentAndListed() throws Exception {
        Fragment send = Screens.push("/module_mine/index/feedback_send", Screens.map());
        assertTrue(send instanceof SendFeedBackFragment);
        Screens.click(send, R.id.image);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.choose_photo).performClick();
        Screens.idle();

        ShadowActivity activity = shadowOf(BaseActivity.Companion.getActivity());
        ShadowActivity.IntentForResult picker = activity.getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), picker.intent.getComponent().getClassName());
        File photo = new File(BaseActivity.Companion.getActivity().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        ImageItem item = new ImageItem();
        item.path = photo.getPath();
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(item);
        activity.receiveResult(picker.intent, 1004, new Intent().putExtra("extra_result_items", picked));
        Screens.await(() -> ((SendFeedBackFragment) send).getImgUrl().length() > 0);
        String imgUrl = ((SendFeedBackFragment) send).getImgUrl();
        assertTrue(imgUrl.startsWith(server.url()));

        ((EditText) send.requireView().findViewById(R.id.content)).setText("步数不准");
        ((EditText) send.requireView().findViewById(R.id.contact)).setText("10001");
        Screens.click(send, R.id.name_send);
        Screens.await(() -> server.log.contains("/user/feedback/add"));

        Fragment help = Screens.push("/module_mine/index/help", Screens.map());
        Screens.click(help, R.id.layout_problem);
        Screens.await(() -> feedbackList(help) != null && feedbackList(help).getAdapter() != null
                && feedbackList(help).getAdapter().getItemCount() == 1);
        RecyclerView list = feedbackList(help);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("步数不准", ((TextView) list.getChildAt(0).findViewById(R.id.txt_feedback_content)).getText().toString());
    }

    private static RecyclerView feedbackList(Fragment help) {
        for (Fragment page : help.getChildFragmentManager().getFragments()) {
            if (page.getView() != null && page.getView().findViewById(R.id.recycler_feedback) != null) {
                return page.getView().findViewById(R.id.recycler_feedback);
            }
        }
        return null;
    }
}
