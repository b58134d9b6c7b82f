/*
 * Lets the user write feedback text and an optional contact, attach one picture, and pass them to
 * FeedBackEditViewModel for submission. Tapping the image opens a bottom dialog to pick a picture,
 * remove it or cancel. Picking launches ImageGridActivity with request code 20, and the returned
 * item goes to the view model for upload. The view model's result LiveData then drives the screen:
 * action 1 shows the uploaded picture and stores imgUrl, and action 2 leaves the screen. imgUrl is
 * the state shared by the dialog, the observer and the send button.
 */
package com.XJ.module.mine.component

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.XJ.module.mine.R
import com.XJ.module.mine.viewmodel.FeedBackEditViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.loader.ImageLoader
import com.lzy.imagepicker.ui.ImageGridActivity
import com.zm.common.BaseApplication
import com.zm.common.BaseFragment

import configs.load

import java.io.File
import java.util.ArrayList

@Route(path = "/module_mine/index/feedback_send")
class SendFeedBackFragment : BaseFragment() {

    /**
     * Empty means no picture is attached. It is set by an action 1 result, cleared by the delete
     * option, and sent unchanged with the feedback.
     */
    var imgUrl: String = ""

    private lateinit var viewmodel: FeedBackEditViewModel
    private lateinit var imagePicker: ImagePicker

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_send_feedback, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model and picker are set up before the listeners, since the send button and the
        // picker result both use these lateinit fields.
        initViewModel()
        initImagePicker()

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            router.back()
        }
        requireView().findViewById<ImageView>(R.id.image).setOnClickListener {
            showPic()
        }
        requireView().findViewById<TextView>(R.id.name_send).setOnClickListener {
            // Only the content field is required. An empty contact is sent as an empty string.
            if (requireView().findViewById<EditText>(R.id.content).text.isNotEmpty())
                viewmodel.submitFeedBack(requireView().findViewById<EditText>(R.id.content).text.toString(), requireView().findViewById<EditText>(R.id.contact).text.toString(), imgUrl)
            else toast("您还未填写意见反馈内容")
        }
    }

    @SuppressLint("InflateParams")
    fun showPic() {
        val dialog = Dialog(requireContext())
        val view = LayoutInflater.from(this.context).inflate(R.layout.dialog_feedback_pic, null)
        dialog.setContentView(view)

        val window = dialog.window
        val lp = window!!.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        dialog.window!!.attributes = lp
        // The delete option stays hidden unless a picture is attached. Deleting resets the image
        // to the camera icon and empties imgUrl, so the next send carries no picture.
        if (!TextUtils.isEmpty(imgUrl)) {
            val delete = view.findViewById<TextView>(R.id.delete_photo)
            delete.visibility = View.VISIBLE
            delete.setOnClickListener {
                requireView().findViewById<ImageView>(R.id.image).setImageResource(R.drawable.icon_camera)
                imgUrl = ""
                dialog.dismiss()

            }
        }
        view.findViewById<TextView>(R.id.choose_photo).setOnClickListener {
            val intent = Intent(this.context, ImageGridActivity::class.java)
            // Request code 20 must match the check in onActivityResult, or the picked image is
            // ignored.
            startActivityForResult(intent, 20)
            dialog.dismiss()

        }
        view.findViewById<TextView>(R.id.cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The else belongs to the inner if. The toast appears only when the picker returned items
        // but data is null or the request code is not 20. Other result codes, such as a cancel, do
        // nothing.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS)
            if (data != null && requestCode == 20) {
                try {
                    // Multi mode is off, so only the first item is uploaded. An empty list or a
                    // failed cast throws, and the error is caught and logged below.
                    val images = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                    viewmodel.uploadPic(images[0])

                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            } else {
                Toast.makeText(BaseApplication.app, "没有数据", Toast.LENGTH_SHORT).show()
            }
    }

    private fun initImagePicker() {
        // getInstance gives a shared picker, so these settings apply to the ImageGridActivity
        // launched from showPic.
        imagePicker = ImagePicker.getInstance()
        imagePicker.setImageLoader(GlideImageLoader())   //设置图片加载器
        //图片选择器设置
        imagePicker.setMultiMode(false)
        imagePicker.setCrop(false)
        imagePicker.setShowCamera(true)
        imagePicker.setSaveRectangle(false)
    }

    private fun initViewModel() {
        viewmodel = ViewModelProviders.of(this).get(FeedBackEditViewModel::class.java)
        // The fragment is the lifecycle owner here. Results with any action value other than 1 or
        // 2 are ignored.
        viewmodel.getEditResultLive().observe(this, Observer {
            if (it.action == 1) {
                val view = requireView().findViewById<ImageView>(R.id.image)
                view.load(it.imgpath)
                imgUrl = it.imgUrl
            } else if (it.action == 2) {
                router.back()
            }
        })
    }

    class GlideImageLoader : ImageLoader {

        /**
         * Loads the picker's local file path through Glide as a file Uri, showing the default
         * image as placeholder and on error. The width and height arguments are not used.
         */
        override fun displayImage(activity: Activity, path: String, imageView: ImageView, width: Int, height: Int) {
            val options = RequestOptions()
                    .error(R.drawable.default_image)
                    .placeholder(R.drawable.default_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)

            Glide.with(activity)
                    .load(Uri.fromFile(File(path)))
                    .apply(options)
                    .into(imageView)
        }

        override fun displayImagePreview(activity: Activity?, path: String?, imageView: ImageView?, width: Int, height: Int) {
            TODO("not implemented")
        }

        override fun clearMemoryCache() {
            //这里是清除缓存的方法,根据需要自己实现
        }

    }
}
