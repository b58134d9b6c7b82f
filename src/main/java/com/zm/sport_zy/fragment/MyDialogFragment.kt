/*
 * Shows distance, duration and calories derived from a step count, together with the online user's
 * avatar and name, in a centred dialog, and shares a snapshot of that card. onCreate gets the
 * HwRunViewModel from the host activity, and onViewCreated observes its step count to fill three
 * text fields through SportStepJsonUtils. initData reads the online user on the IO dispatcher,
 * then sets the avatar and name on the main thread. Tapping the card renders it into a bitmap and
 * passes it to ShareUntil.shareBitmapToWx.
 */
package com.zm.sport_zy.fragment

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.XJ.module.mine.R as MineR
import com.XJ.module.mine.repository.UserDatabaseHelper
import com.zm.common.util.ScreenUtils
import com.zm.module.share.ShareUntil
import com.zm.module.walk.core.SportStepJsonUtils
import com.zm.sport_zy.R
import com.zm.sport_zy.modle.HwRunViewModel
import configs.Constants
import configs.load
import data.UserInfoEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyDialogFragment : DialogFragment() {
    private var runViewModel : HwRunViewModel? = null

    /**
     * Computed once per instance and used only as the target size when loading a remote avatar
     * URL.
     */
    private val headImageSizePx = ScreenUtils.dpToPx(60.0f)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
        // Scoping the ViewModel to the activity ties its lifetime to the host activity rather than
        // to this dialog; activity!! throws if the fragment is not attached.
        runViewModel =  ViewModelProviders.of(activity!!).get(HwRunViewModel::class.java)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.dialog_history_filter, container, false)
        dialog?.let {
            it.setCanceledOnTouchOutside(true)
            //去除Dialog的标题
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.setContentView(R.layout.dialog_history_filter)
            //比如下面可以是dialog的其他配置
            val window = it.window
            // The transparent background removes the default dialog frame, so only the inflated
            // layout is drawn.
            window?.let {
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val attributes = it.attributes
                // The dialog spans the full screen width, wraps its content height and sits
                // centred; the attributes are assigned back at the end so the window applies the
                // changes.
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
                attributes.gravity = Gravity.CENTER
                it.attributes = attributes
            }
        }
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each emitted step count is turned into three display strings, so the distance, time and
        // calorie fields refresh together whenever the count changes.
        runViewModel?.getStepCount()?.observe(this, Observer<Long> {
            val distanceByStep = SportStepJsonUtils.getDistanceByStep(it)
            val timeByStep = SportStepJsonUtils.getTimeByStep(it)
            requireView().findViewById<TextView>(R.id.hw_dia_distance).text = distanceByStep
            requireView().findViewById<TextView>(R.id.hw_dia_time).text = timeByStep
            requireView().findViewById<TextView>(R.id.hw_dia_kcal).text = SportStepJsonUtils.getCalorieByStep(it)
        })

        initData()
        requireView().findViewById<LinearLayout>(R.id.hw_share_img_view).setOnClickListener {

            // Snapshot the share card into a bitmap and pass it on for sharing
            var cacheBmp: Bitmap?
            val shareCard = requireView().findViewById<LinearLayout>(R.id.hw_share_img_view)
            shareCard.apply {
                // The drawing cache must be enabled and built before it can be read, and it is
                // copied with createBitmap so the bitmap still exists after destroyDrawingCache
                // releases the cache.
                isDrawingCacheEnabled = true
                buildDrawingCache()
                cacheBmp = Bitmap.createBitmap(getDrawingCache(true))
                destroyDrawingCache()
                isDrawingCacheEnabled = false
            }

            // Sharing happens only when a bitmap was produced.
            cacheBmp?.let {
                ShareUntil.shareBitmapToWx(it)
            }

        }
    }

    private fun initData() {
        // The coroutine starts on Main so that view updates run on the UI thread, while the
        // database query is switched to IO.
        GlobalScope.launch(Dispatchers.Main) {
            var data: UserInfoEntity? = null
            withContext(Dispatchers.IO) {
                data = UserDatabaseHelper.getInstance().userDatabase?.userInfoDao()?.getOnlineUser()
            }
            data?.let {
                // No views are touched when the activity is gone or finishing, because the
                // coroutine can finish after the dialog is closed.
                if ( activity == null || activity?.isFinishing == true) {
                    return@let
                }
                // A null or empty head_img falls back to a bundled drawable: Constants.SEX equal
                // to 1 picks the male image, and any other value picks the female image.
                if (it.head_img.isNullOrEmpty()) {
                    if (Constants.SEX == 1) {
                        view?.findViewById<ImageView>(R.id.hw_share_img)?.let { img ->
                            load(
                                    img, MineR.drawable.img_head_man
                            )
                        }

                    } else {
                        view?.findViewById<ImageView>(R.id.hw_share_img)?.let { img ->
                            load(
                                    img, MineR.drawable.img_head_woman
                            )
                        }

                    }
                } else {
                    // A stored avatar is loaded at the headImageSizePx size computed at
                    // construction.
                    view?.findViewById<ImageView>(R.id.hw_share_img)?.let { img ->
                        load(
                                img, it.head_img, null, null, headImageSizePx
                        )
                    }

                }

                // The user name is set no matter which avatar branch ran.
                view?.findViewById<TextView>(R.id.hw_share_name)?.let { name ->
                    name.text = it.user_name
                }
            }

        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }



    /**
     * Adds no state of its own, so saving the dialog's state is left entirely to DialogFragment.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }
}
