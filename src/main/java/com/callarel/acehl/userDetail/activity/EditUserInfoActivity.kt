/*
 * Edit screen for the user's profile: avatar, nickname, birthday, signature, email and gender.
 * initViews fills the views from values stored under SpUtils keys, and initData sets up the
 * toolbar, the loading dialog and the listeners. Taps go through onClick. A picked avatar comes
 * back through onActivityResult and is uploaded, and the complete button sends every field to the
 * presenter's updateUserInfo. When onUserInfo receives the server result, it writes the result
 * back into SpUtils, posts a LoadingState event and closes the screen. onLoadStart and onLoadEnd
 * show and hide the dialog.
 */
package com.callarel.acehl.userDetail.activity

import android.content.Intent
import android.net.Uri
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.RadioGroup
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.callarel.acehl.R
import com.callarel.acehl.a.a.ApiResults
import com.callarel.acehl.base.activity.BaseActivity
import com.callarel.acehl.user.response.UserInfo
import com.callarel.acehl.userDetail.callback.UserInfoCallback
import com.callarel.acehl.userDetail.presenter.UserDetailPresenter
import com.callarel.acehl.util.EventBus
import com.callarel.acehl.util.ImageSaveUtil
import com.callarel.acehl.util.SpUtils
import com.callarel.acehl.util.Toaster
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import kotlinx.android.synthetic.main.activity_edit_user_info.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class EditUserInfoActivity : BaseActivity(),View.OnClickListener,RadioGroup.OnCheckedChangeListener, UserInfoCallback {
    /**
     * Created in initData; onLoadStart or onLoadEnd reaching it before that would throw, because
     * the lateinit field is still unset.
     */
    private lateinit var mUpdateDialog: QMUITipDialog
    private var avatarUrl: String? = null
    /**
     * Gender code sent on save: 0 girl, 1 boy, 2 secret. It starts at 2 and changes only through
     * onCheckedChanged.
     */
    private var gender = 2
    override fun getLayoutId() = R.layout.activity_edit_user_info

    override fun createPresenter() = UserDetailPresenter(this)
    override fun initViews() {
        //加载头像
        val url = SpUtils.getDefault().getString("sp_user_icon")
        Glide.with(this)
                .load(url)
                .into(mUserAvatarIv)

        //加载昵称
        mNickEt.setText(SpUtils.getDefault().getString("sp_user_name"))

        //加载生日
        val birth = SpUtils.getDefault().getString("sp_user_birthday")
        // The stored birthday is assigned as text either way; when it is null or empty the text is
        // blank, so the hint shows instead.
        if (birth.isNullOrEmpty())
            mBirthTv.hint = resources.getString(R.string.userDetail_choose_date)
        mBirthTv.text = SpUtils.getDefault().getString("sp_user_birthday")


        //加载个性签名
        mSignEt.setText(SpUtils.getDefault().getString("sp_user_sign"))

        //加载邮箱
        val email = SpUtils.getDefault().getString("sp_user_email")
        if (email.isNullOrEmpty()){
        }else{
            mEmailTv.text = email
        }


        //加载默认性别
        val sex = SpUtils.getDefault().getInt("sp_user_gender")
        // A stored value outside 0 to 2 leaves the radio group unchecked.
        when(sex){
            0  ->{
                mGenderRg.check(R.id.mGirlRb)
            }
            1 ->{
                mGenderRg.check(R.id.mBoyRb)
            }
            2 ->{
                mGenderRg.check(R.id.mSecretRb)
            }
        }
    }

    override fun initData() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.title = ""
            toolbar.setNavigationOnClickListener { finish() }
        }
        mUpdateDialog = QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(resources.getString(R.string.userDetail_modifying))
                .create()
        mUserAvatarRl.setOnClickListener(this)
        mBirthTv.setOnClickListener(this)
        mGenderRg.setOnCheckedChangeListener(this)
        mCleanNickIv.setOnClickListener(this)
        mCleanBirthIv.setOnClickListener(this)
        mCleanSignIv.setOnClickListener(this)
        mCompleteBtn.setOnClickListener(this)
        mNickEt.setOnClickListener(this)
        mGoToBindEmailIv.setOnClickListener(this)
        mEmailTv.setOnClickListener(this)
    }

    /**
     * Maps the checked radio button to the gender code; an unknown id keeps the previous code.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when(checkedId){
            R.id.mBoyRb ->{
                gender = 1
            }
            R.id.mGirlRb ->{
                gender = 0
            }
            R.id.mSecretRb ->{
                gender = 2
            }
        }
    }

    /**
     * Dispatches by view id; a null view matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.mCleanNickIv ->{
                mNickEt.setText("")
            }
            // A cleared birthday is sent on save as an empty string.
            R.id.mCleanBirthIv ->{
                mBirthTv.text = ""
            }
            R.id.mCleanSignIv -> {
                mSignEt.setText("")
            }
            // Opens the gallery, with camera, for exactly one image that is cropped and
            // compressed. The result arrives in onActivityResult under CHOOSE_REQUEST.
            R.id.mUserAvatarRl ->{
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style)
                        .maxSelectNum(1)
                        .minSelectNum(1)
                        .selectionMode(PictureConfig.SINGLE)
                        .previewImage(true)
                        .isCamera(true)
                        .isZoomAnim(true)
                        .enableCrop(true)
                        .setOutputCameraPath(ImageSaveUtil.getCameraImageDir())
                        .compress(true)
                        .cropCompressQuality(90)
                        .synOrAsy(true)
                        .compressSavePath(ImageSaveUtil.getLubanCacheDir())
                        .glideOverride(160, 160)
                        .isGif(false)
                        .minimumCompressSize(600)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
            R.id.mBirthTv -> {
                TimePickerBuilder(this, BirthdayPickListener(this)).build().show()
            }
            R.id.mGoToBindEmailIv -> {
                startActivity(Intent(this,BindEmailActivity::class.java))
            }
            R.id.mEmailTv -> {
                startActivity(Intent(this,BindEmailActivity::class.java))
            }
            R.id.mCompleteBtn ->{
                // Prefers the value under upload_icon and falls back to the stored user icon. If
                // both are empty, nothing is sent.
                var icon = SpUtils.getDefault().getString("upload_icon")
                if (icon.isNullOrEmpty()){
                    icon = SpUtils.getDefault().getString("sp_user_icon")
                }
                // Fields are read as currently shown, so cleared fields go to the presenter as
                // empty strings.
                val name = mNickEt.text.toString()
                val birth = mBirthTv.text.toString()
                val sign = mSignEt.text.toString()
                val email = mEmailTv.text.toString()
                if (icon.isNullOrEmpty()){

                }else{
                    (presenter as UserDetailPresenter?)?.updateUserInfo(gender,icon!!,birth,name,sign,email)
                }
            }
            R.id.mNickEt -> {
                mNickEt.isCursorVisible = true
            }
        }
    }

    /**
     * Gender and name are always stored. The icon is stored only when non-empty, and birthday,
     * sign and email only when non-null, so a null from the server keeps the old stored value.
     */
    override fun onUserInfo(userInfo: UserInfo) {
        SpUtils.getDefault().putInt("sp_user_gender",userInfo.gender)
        SpUtils.getDefault().putString("sp_user_name",userInfo.name)
        if (userInfo.icon.isNotEmpty())
            SpUtils.getDefault().putString("sp_user_icon",userInfo.icon)
        if (userInfo.birthday != null)
            SpUtils.getDefault().putString("sp_user_birthday",userInfo.birthday)
        if (userInfo.sign != null)
            SpUtils.getDefault().putString("sp_user_sign",userInfo.sign)
        if (userInfo.email != null)
            SpUtils.getDefault().putString("sp_user_email",userInfo.email)
        // Notifies bus listeners before the screen closes, so they can react to the saved profile.
        EventBus.getInstance().post(ApiResults.LoadingState())
        Toaster.showNormalToast(resources.getString(R.string.userDetail_finish_modify))
        finish()
    }

    override fun onLoadStart() {
        mUpdateDialog.show()
    }

    override fun onLoadEnd() {
        mUpdateDialog.dismiss()
    }

    /**
     * resultCode is not checked; a cancelled picker with null data is skipped by the data check.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode ==  PictureConfig.CHOOSE_REQUEST && data != null){
            val selectList = PictureSelector.obtainMultipleResult(data)
            // Each selected item uses its compressed file. That file is uploaded through the
            // presenter and shown at once in the avatar view from a file Uri, before the upload
            // result is known.
            selectList.forEach {
                val compressPath = it.compressPath
                val croppedUri = Uri.fromFile(File(compressPath))
                avatarUrl = croppedUri.toString()
                (presenter as UserDetailPresenter?)?.uploadIcon(it.compressPath)
                Glide.with(this)
                        .load(croppedUri)
                        .into(mUserAvatarIv)
            }
        }
    }

    /**
     * Holds a reference to the activity and writes the formatted date into its birthday view. For
     * example, a picked date of 5 March 1990 becomes 1990-03-05.
     */
    private class BirthdayPickListener(private val activity: EditUserInfoActivity) : OnTimeSelectListener {
        override fun onTimeSelect(date: Date) {
            // The formatter uses the device's default locale.
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val birthday = sdf.format(date)
            activity.mBirthTv.text = birthday
        }
    }

    /**
     * On an IdleState event, the email text is reloaded from storage. An email saved there while
     * this screen stays open shows up after such an event.
     */
    override fun onEventReceived(event: ApiResults.ApiState) {
        if(event is ApiResults.IdleState){
            mEmailTv.text = SpUtils.getDefault().getString("sp_user_email")
        }
    }

    override fun isEventBusEnabled() = true
}
