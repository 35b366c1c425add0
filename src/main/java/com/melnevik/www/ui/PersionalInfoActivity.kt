/*
 * Lets the user edit nickname, gender and avatar. On start it loads the profile through the view
 * model and fills the fields, and the save button sends the nickname and gender. Picking an image
 * copies it to the cache and uploads it, then sends the returned address as an avatar-only update.
 * Both kinds of update reach the same updateResult observer, which reads finishAfterUpdate to
 * choose between closing the page and redrawing the avatar. Storage permissions are requested
 * through EasyPermissions only on the Android versions listed in requestPermissionAndPickImage.
 */
package com.melnevik.www.ui

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.tencent.mmkv.MMKV
import com.melnevik.www.R
import com.melnevik.www.app.bean.PersonalInfoBean
import com.melnevik.www.base.BaseActivity
import com.melnevik.www.databinding.ActivityPersonalInfoLayoutBinding
import com.melnevik.www.ext.parseResponse
import com.melnevik.www.ext.parseState
import com.melnevik.www.utils.NoDoubleClickListener
import com.melnevik.www.utils.ToastUtils
import com.melnevik.www.vm.PersonalInfoViewModel
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import pub.devrel.easypermissions.EasyPermissions

/**
 * 个人信息编辑页：头像、昵称、性别
 */
class PersionalInfoActivity : BaseActivity<ActivityPersonalInfoLayoutBinding>(),
    EasyPermissions.PermissionCallbacks {

    companion object {
        /**
         * Request code passed to EasyPermissions so the grant and deny callbacks can recognise
         * this request.
         */
        private const val PERMISSION_REQUEST_CODE = 1001
        // 性别取值：1 男，2 女
        private const val GENDER_MALE = 1
        private const val GENDER_FEMALE = 2

        fun startActivity(context: Context) {
            context.startActivity(Intent(context, PersionalInfoActivity::class.java))
        }
    }

    private val viewModel: PersonalInfoViewModel by viewModels()
    /**
     * Current gender code, sent as-is on save. It is null until the profile loads or the user
     * picks one.
     */
    private var gender: Int? = null
    /**
     * Last known avatar address, taken from the profile or from an upload. It is redrawn after an
     * avatar-only update succeeds.
     */
    private var avatarUrl: String? = null
    /**
     * Set by the save button, so its successful update closes the page; an avatar update keeps it
     * open.
     */
    private var finishAfterUpdate = false

    // 选择图片
    private val imagePickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A cancelled pick, or a result without a data URI, does nothing.
            result.data?.data?.let { uri ->
                uploadImage(uri)
            }
        }
    }

    /**
     * Wires the save action, the avatar tap and the gender row through NoDoubleClickListener, then
     * requests the profile.
     */
    override fun init() {
        ImmersionBar.with(this).titleBar(mDatabind.titleBar).init()
        mDatabind.titleBar.setTitle(getString(R.string.edit))
        mDatabind.titleBar.setRightText(getString(R.string.save))
        mDatabind.titleBar.setRightVisiable()
        mDatabind.titleBar.setRightOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                saveProfile()
            }
        })
        mDatabind.ivAvatar.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                requestPermissionAndPickImage()
            }
        })
        mDatabind.llSex.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                showGenderPicker()
            }
        })
        viewModel.profile()
    }

    /**
     * Responses are read in two layers: parseState for the request outcome, then parseResponse for
     * the server's own success or error message.
     */
    override fun createObserver() {
        viewModel.profileResult.observe(this) { resultState ->
            parseState(resultState, onSuccess = {
                it?.let { response ->
                    parseResponse(response, { profile ->
                        profile?.let { showProfile(it) }
                    }, { errorMsg ->
                        ToastUtils.showShortToast(errorMsg)
                    })
                }
            })
        }

        // 上传成功后用返回的地址更新头像
        viewModel.uploadFileResult.observe(this) { resultState ->
            parseState(resultState, onSuccess = {
                it?.let { response ->
                    parseResponse(response, { fileInfo ->
                        fileInfo?.let { uploadInfo ->
                            avatarUrl = uploadInfo.url
                            // Passing only the URL makes this an avatar-only update and leaves
                            // finishAfterUpdate as it is. The HUD opened in uploadImage stays up
                            // until the updateResult observer closes it.
                            viewModel.updateProfile(null, null, uploadInfo.url)
                        }
                    }, { errorMsg ->
                        mProgressHUD.dismiss()
                        // When the server rejects the upload, the flow ends here, so the progress
                        // HUD has to be closed.
                        ToastUtils.showShortToast(errorMsg)
                    })
                }
            }, onError = { netEx ->
                mProgressHUD.dismiss()
                ToastUtils.showShortToast(netEx.errorMsg)
            })
        }

        // The three lambdas handle loading, success and network error, in that order. Both the
        // save and the avatar update pass through here.
        viewModel.updateResult.observe(this) { resultState ->
            parseState(resultState, {
                mProgressHUD.showWithStatus(getString(R.string.please_wait))
            }, {
                mProgressHUD.dismiss()
                it?.let { response ->
                    parseResponse(response, {
                        // MineFragment reloads the profile on resume when this flag is set.
                        MMKV.mmkvWithID("app").encode("need_refresh_profile", true)
                        ToastUtils.showShortToast(getString(R.string.update_success))
                        // After a save the page closes. After an avatar update, the address held
                        // in avatarUrl is drawn instead.
                        if (finishAfterUpdate) {
                            finish()
                        } else {
                            loadAvatar(avatarUrl)
                        }
                    }, { errorMsg ->
                        finishAfterUpdate = false
                        ToastUtils.showShortToast(errorMsg)
                    })
                }
            }, { netEx ->
                mProgressHUD.dismiss()
                // Clearing the flag stops a later avatar update from closing the page because of
                // an earlier failed save.
                finishAfterUpdate = false
                ToastUtils.showShortToast(netEx.errorMsg)
            })
        }
    }

    /**
     * Fills the form from the loaded profile and keeps the avatar address for later redraws.
     */
    private fun showProfile(profile: PersonalInfoBean) {
        mDatabind.etNickName.setText(profile.nickname)
        setGender(profile.gender)
        avatarUrl = profile.avatar
        loadAvatar(profile.avatar)
    }

    /**
     * A null or failing URL shows the app logo, cropped into a circle like a real avatar.
     */
    private fun loadAvatar(url: String?) {
        Glide.with(this)
            .load(url)
            .placeholder(R.drawable.app_logo)
            .error(R.drawable.app_logo)
            .circleCrop()
            .into(mDatabind.ivAvatar)
    }

    /**
     * Any code other than 1 or 2, including null, is still stored but shows an empty label.
     */
    private fun setGender(value: Int?) {
        gender = value
        mDatabind.tvSex.text = when (value) {
            GENDER_MALE -> getString(R.string.man)
            GENDER_FEMALE -> getString(R.string.woman)
            else -> ""
        }
    }

    /**
     * A nickname that is blank after trimming is rejected before any request is made. Gender may
     * still be null at this point.
     */
    private fun saveProfile() {
        val nickname = mDatabind.etNickName.text.toString().trim()
        if (nickname.isEmpty()) {
            ToastUtils.showShortToast(getString(R.string.nickname_cannot_be_empty))
            return
        }
        finishAfterUpdate = true
        viewModel.updateProfile(nickname, gender)
    }

    /**
     * Bottom sheet offering male, female and cancel. Choosing a gender only changes local state
     * and the label; nothing is sent until the save button is pressed.
     */
    private fun showGenderPicker() {
        val dialog = Dialog(this, R.style.AppBottomDialogTheme)
        val view = layoutInflater.inflate(R.layout.dialog_gender_picker, null)
        dialog.setContentView(view)
        val tvMale = view.findViewById<TextView>(R.id.tv_male)
        val tvFemale = view.findViewById<TextView>(R.id.tv_female)
        // Highlights the current choice when the sheet opens.
        tvMale.isSelected = gender == GENDER_MALE
        tvFemale.isSelected = gender == GENDER_FEMALE
        tvMale.setOnClickListener {
            setGender(GENDER_MALE)
            dialog.dismiss()
        }
        tvFemale.setOnClickListener {
            setGender(GENDER_FEMALE)
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dialog.dismiss()
        }
        // Makes the window full width and bottom aligned, with a transparent background so the
        // layout's own shape shows.
        dialog.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setBackgroundDrawableResource(android.R.color.transparent)
        }
        dialog.show()
    }

    /**
     * 请求权限并打开图片选择器（Android 10-12 无需权限）
     */
    private fun requestPermissionAndPickImage() {
        // Android 13 and up need READ_MEDIA_IMAGES, Android 10 to 12 need nothing, and older
        // versions need both external storage permissions.
        val permissions = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> emptyArray()
            else -> arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
        // With the empty array this check passes, so the picker opens at once.
        if (EasyPermissions.hasPermissions(this, *permissions)) {
            openImagePicker()
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.permission_image_read_message),
                PERMISSION_REQUEST_CODE,
                *permissions
            )
        }
    }

    /**
     * Runs after the user grants the request, so the pick continues without a second tap.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            openImagePicker()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            ToastUtils.showShortToast(getString(R.string.permission_denied))
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the system result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun openImagePicker() {
        // Opens ACTION_PICK on the external images collection; the result comes back through
        // imagePickerLauncher.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        imagePickerLauncher.launch(intent)
    }

    /**
     * 复制到缓存目录后以 multipart "file" 上传
     */
    private fun uploadImage(uri: Uri) {
        // The HUD shown here is closed by one of three paths: the catch below, an upload error, or
        // the updateResult observer after the avatar update.
        try {
            mProgressHUD.showWithStatus(getString(R.string.uploading_avatar))
            // The timestamp gives each pick its own cache file name, which is also the file name
            // sent in the multipart part.
            val fileName = "avatar_${System.currentTimeMillis()}.jpg"
            val tempFile = File(cacheDir, fileName)
            // A null stream throws here and is handled by the catch, like any copy failure.
            contentResolver.openInputStream(uri)!!.use { input ->
                tempFile.outputStream().use { output -> input.copyTo(output) }
            }
            val requestBody = tempFile.asRequestBody("image/*".toMediaTypeOrNull())
            // The upload outcome arrives in uploadFileResult, which is observed in createObserver.
            viewModel.uploadFile(MultipartBody.Part.createFormData("file", fileName, requestBody))
        } catch (e: Exception) {
            e.printStackTrace()
            mProgressHUD.dismiss()
            ToastUtils.showShortToast(e.message)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_personal_info_layout
}
