/*
 * Presents user account actions to the UI. Login, bind and code requests go straight to one
 * repository that is shared by every instance and built around the "userInfo" event bus. Results
 * come back through LiveData fields: the bind result, the contact QQ, and user info. User info is
 * refetched each time the page state is reset. Each non-null user it delivers is saved through
 * MineService and written to the local database before UserLiveData is notified.
 */
package com.XJ.module.mine.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.XJ.module.mine.repository.UserDatabaseHelper
import com.XJ.module.mine.repository.UserInfoRepository
import com.XJ.module.mine.service.MineService
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable
import data.BaseEntity
import data.UserInfoEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import livedata.UserLiveData
import kotlin.coroutines.CoroutineContext

class UserInfoViewModel : ViewModel(), CoroutineScope {

    companion object {
        private var userInfoBus: Observable<UserInfoEntity> = LiveEventBus.get("userInfo", UserInfoEntity::class.java)
        const val STATE_IDLE = 0
        const val STATE_LOADING = 1
        const val STATE_DONE = 2
        /**
         * Held in the companion, so every instance of this ViewModel and any caller of
         * getRepository work on the same repository and bus.
         */
        private val repository = UserInfoRepository(userInfoBus)
        fun getRepository() = repository
    }

    val userInfoLiveData = MutableLiveData<UserInfoEntity>()


    fun getUserInfoBus() = userInfoBus

    private var contractQQLiveData = MutableLiveData<String>()
    fun getContractQQLive(): LiveData<String> = contractQQLiveData

    private val loginStateLiveData = MutableLiveData<Int>()

    val bindResultLiveData = MutableLiveData<BaseEntity>()

    /**
     * SupervisorJob keeps a failed updateUser or initUser child from cancelling its siblings.
     * Children start on the main thread unless they name another dispatcher.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    fun loginByPhone(phoneNumber: String, safeCode: String) {
        repository.phoneLogin(phoneNumber, safeCode)
    }

    fun bindPhoneNumber(phoneNumber: String, safeCode: String) {
        repository.bindPhoneNumber(phoneNumber, safeCode)
    }

    fun sendCode(phoneNumber: String) {
        repository.sendCode(phoneNumber)
    }

    fun loginByWechat(code: String) {
        repository.loginByWechat(code)
    }

    fun bindWechat(code: String, type: String) {
        repository.bindWechat(code, type)
    }

    fun bindPhoneAsync(phoneNumber: String, safeCode: String) {
        // GlobalScope runs on Dispatchers.Default outside this ViewModel's job, so the result is
        // delivered with postValue rather than value.
        GlobalScope.launch {
            val result = getRepository().bindPhoneNumber(phoneNumber, safeCode)
            bindResultLiveData.postValue(result)
        }
    }

    private var pageState = MutableLiveData<Int>()

    fun resetPageState() {
        // Assigning value must happen on the main thread. Each assignment makes the switchMap
        // below fetch user info again, even when the value is already idle.
        pageState.value = STATE_IDLE
    }

    /**
     * The inner switchMap swaps to a new repository source on every pageState change. The outer
     * map passes each value through unchanged and only adds the save side effect.
     */
    private val userInfoMapped: LiveData<UserInfoEntity?> = Transformations.map(
        Transformations.switchMap(pageState, {
            getRepository().getUserInfo()
        })
    ) { input ->
        if (input != null)
            launch { updateUser(input) }
        input
    }

    fun getUserInfoMapped() = userInfoMapped


    /**
     * 初始化用户信息
     */
    fun initUser() {
        launch(Dispatchers.IO) {
            getRepository().initUser()
        }
    }

    /**
     * 初始化未登录状态
     */
    fun initTempUser(): Boolean {
        return repository.initUserTemp()
    }

    fun logOut() {
        repository.logOutToTourist()
    }

    fun deleteUser() {
        repository.userDelete()
    }

    fun getContractData() {
        GlobalScope.launch {
            val qq = getRepository().getContractQQ()
            contractQQLiveData.postValue(qq)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Only children of this scope are cancelled, such as updateUser and initUser. Work started
        // with GlobalScope keeps running.
        cancel()
    }

    internal suspend fun updateUser(userInfoEntity: UserInfoEntity) {
        MineService.saveUserInfo(userInfoEntity)
        updateDb(userInfoEntity)
        UserLiveData.setValue(0)
    }

    /**
     * Keeps only the incoming user's row alongside the online user. For example, if the online
     * user has id 5 and id 7 arrives, all rows are deleted and then 7 is inserted. If id 5
     * arrives, nothing is deleted before the insert.
     */
    internal suspend fun updateDb(userInfoEntity: UserInfoEntity) = withContext(Dispatchers.IO) {
        val dao = UserDatabaseHelper.getInstance().userDatabase
        val user = dao.userInfoDao().getOnlineUser()
        if (user == null) {
            dao.userInfoDao().deleteAll()
        } else {
            if (user.id != userInfoEntity.id) {
                dao.userInfoDao().deleteAll()
            }
        }
        dao.userInfoDao().insert(userInfoEntity)
    }

}
