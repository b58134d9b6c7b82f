/*
 * Base activity that wires each instance into the shared KueRouter and companion references, and
 * passes back presses and key events to the router's current fragment. A back stack listener tells
 * that fragment when entries are popped. It also publishes activity results to a shared LiveData
 * and wraps the AppCompat delegate in ZMAppCompatDelegate. On save and stop it calls
 * FragmentManagerHelper.noteStateNotSaved. After fragments resume, it runs the router's pending
 * work.
 */
package com.zm.common

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.ZMAppCompatDelegate
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentManagerHelper
import com.zm.common.livedata.ActivityResult
import com.zm.common.livedata.OnActivityResultLiveData
import com.zm.common.router.KueRouter
import com.zm.common.util.LogUtils
import java.lang.reflect.Field
import java.lang.reflect.Method
import kotlin.DeprecationLevel

open class BaseActivity : AppCompatActivity() {
    val mRouter = KueRouter

    override fun onCreate(savedInstanceState: Bundle?) {
        ImmersiveModeUtil.requestFullScreen(this)
        super.onCreate(savedInstanceState)
        activity = this
        context = this
        // Each new activity overwrites the router context and the companion references, so they
        // point at the most recently created instance.
        mRouter.context = this
        supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                // Only pops notify the fragment: going from 3 entries to 2 calls
                // onBackStackChanged, while going from 2 to 3 only updates the stored count.
                if (supportFragmentManager.backStackEntryCount < backStackEntryCount) {
                    val currentFragment = mRouter.currentFragment
                    currentFragment?.onBackStackChanged()
                }
                backStackEntryCount = supportFragmentManager.backStackEntryCount
            }
        })
    }

    /**
     * Back stack size from the previous change, starting at zero; compared with the new size to
     * tell pops from pushes.
     */
    private var backStackEntryCount = 0
    /**
     * 如果 activity 是单例，必须在 onNewIntent 里调用 setIntent(intent)。 否则，启动 activity 时使用的仍是第一个 intent，即之前的 intent。
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        LogUtils.tag("1BaseActivity").i("onPause")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        LogUtils.tag("1BaseActivity").i("onSaveInstanceState")
        // Runs after super, so it follows the framework's own state saving; the persistable
        // overload and onStop make the same call.
        FragmentManagerHelper.noteStateNotSaved(supportFragmentManager)
    }

    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
        super.onSaveInstanceState(outState, outPersistentState)
        FragmentManagerHelper.noteStateNotSaved(supportFragmentManager)
    }

    override fun onStop() {
        super.onStop()
        LogUtils.tag("1BaseActivity").i("onStop")
        FragmentManagerHelper.noteStateNotSaved(supportFragmentManager)
    }

    @Deprecated(
        message = "change to call FragmentManagerHelper.noteStateNotSaved",
        level = DeprecationLevel.WARNING
    )
    /**
     * Reflective path: the first call finds the framework field mFragments and its
     * noteStateNotSaved method, then caches both in fragmentMgr and noteStateNotSavedMethod so
     * later calls invoke directly; any exception is silently swallowed.
     */
    private fun invokeFragmentManagerNoteStateNotSaved() {
        if (Build.VERSION.SDK_INT < 11)
            return
        try {
            val method = noteStateNotSavedMethod
            if (method != null) {
                method.invoke(fragmentMgr)
                return
            }

            // Walk up to the framework Activity class that holds mFragments
            var cls: Class<*> = this.javaClass
            do {
                // Climbs superclasses until the simple name is "Activity" or "FragmentActivity",
                // the classes searched for mFragments.
                cls = cls.superclass
            } while (cls.simpleName != activityClassName[0] && cls.simpleName != activityClassName[1])

            val fragmentMgrField = prepareField(cls, "mFragments")
            fragmentMgr = fragmentMgrField!!.get(this)
            val declaredMethod = getDeclaredMethod(fragmentMgr, "noteStateNotSaved")
            noteStateNotSavedMethod = declaredMethod
            declaredMethod?.invoke(fragmentMgr)

        } catch (ex: Exception) {

        }

    }

    @Throws(NoSuchFieldException::class)
    private fun prepareField(c: Class<*>?, fieldName: String): Field? {
        if (c == null) {
            throw NoSuchFieldException()
        }
        try {
            val fieldObj = c.getDeclaredField(fieldName)
            fieldObj.isAccessible = true
            return fieldObj
        } finally {
            c.superclass
        }
    }

    private fun getDeclaredMethod(
        obj: Any,
        methodName: String,
        vararg parameterTypes: Class<*>
    ): Method? {
        // Searches declared methods from the runtime class up to Object, returning the first
        // match, so inherited private methods are found; null if none match.
        var clazz: Class<*> = obj.javaClass
        while (clazz != Any::class.java) {
            try {
                return clazz.getDeclaredMethod(methodName, *parameterTypes)
            } catch (e: Exception) {
                clazz = clazz.superclass
            }
        }
        return null
    }

    private lateinit var fragmentMgr: Any
    private var noteStateNotSavedMethod: Method? = null
    private val activityClassName = arrayOf("Activity", "FragmentActivity")

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each result replaces the LiveData's previous value, so observers see only the latest
        // result.
        OnActivityResultLiveData.value = ActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        //如果栈顶 Fragment 无需处理点击事件，则当前 Activity 处理点击事件
        val backProcess = mRouter.currentFragment?.onBackPressed()
        // The router goes back only when a current fragment exists and returns false; with no
        // current fragment nothing happens.
        if (backProcess != null && !backProcess){
            mRouter.back()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //如果栈顶 Fragment 无需处理点击事件，则当前 Activity 处理点击事件
        if (mRouter.currentFragment?.onKeyDown(keyCode, event) == true) {
            // A true return from the fragment makes the router go back and consumes the event;
            // otherwise the default key handling runs.
            mRouter.back()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private lateinit var delegate: ZMAppCompatDelegate
    override fun getDelegate(): AppCompatDelegate {
        // Created on first request and then reused, so every caller gets the same wrapper around
        // the superclass delegate.
        if (!::delegate.isInitialized) {
            delegate = ZMAppCompatDelegate(super.getDelegate(), this)
        }
        return delegate
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Called after super so pending router work runs once fragments are resumed.
        KueRouter.executeAllPending()
    }

    companion object {
        /**
         * Shared across all BaseActivity instances through the Weak and WeakRef delegates, and set
         * in onCreate.
         */
        var activity: BaseActivity by Weak()
        var context: BaseActivity? by WeakRef()
    }

}
