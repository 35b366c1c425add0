/*
 * Shows the user's name and avatar, sends taps to settings, about, update check, profile,
 * favorites or login, and can replace the avatar. Login state is read from CacheUtil; the global
 * login LiveData is compared against lastLoginState, so the profile is refetched only when the
 * state really changes. Replacing the avatar is a chain: a permission step that depends on the API
 * level, an explanation dialog, the system picker, a copy into the cache directory, a multipart
 * upload, then updateProfile with the returned url. The progress HUD appears when the upload
 * starts and is hidden by whichever result ends the chain.
 */
package com.melnevik.www.ui.fragment

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.tencent.mmkv.MMKV
import com.test.jepacklearn.utils.CacheUtil
import com.melnevik.www.R
import com.melnevik.www.ad.BannerAdHelper
import com.melnevik.www.net.ResultState
import com.melnevik.www.app.MyApplication
import com.melnevik.www.base.BaseFragment
import com.melnevik.www.databinding.FragmentMineLayoutBinding
import com.melnevik.www.ext.parseResponse
import com.melnevik.www.ext.parseState
import com.melnevik.www.ui.AboutUsActivity
import com.melnevik.www.ui.LoginActivity
import com.melnevik.www.ui.MainActivity
import com.melnevik.www.ui.MyFavoriteActivity
import com.melnevik.www.ui.PersionalInfoActivity
import com.melnevik.www.ui.SettingActivity
import com.melnevik.www.utils.NoDoubleClickListener
import com.melnevik.www.utils.ToastUtils
import com.melnevik.www.utils.Utils
import com.melnevik.www.vm.MineViewModel
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import pub.devrel.easypermissions.EasyPermissions

/**
 * Implements the EasyPermissions callbacks, so system permission answers forwarded from
 * onRequestPermissionsResult reach onPermissionsGranted or onPermissionsDenied.
 */
class MineFragment : BaseFragment<FragmentMineLayoutBinding>(FragmentMineLayoutBinding::inflate),
    EasyPermissions.PermissionCallbacks {
    //如需启用banner广告，将开关改为true即可
    private val enableBannerAd = false

    /**
     * Scoped to this fragment; its profileResult, uploadFileResult and updateProfileResult are
     * observed in createObserver.
     */
    private val viewModel by viewModels<MineViewModel>()
    /**
     * Created only when enableBannerAd is true; otherwise it stays null, and the ?. calls in
     * onResume and setupBannerAd do nothing.
     */
    private var bannerAdHelper: BannerAdHelper? = null
    // The cache copy of the avatar being uploaded, deleted once the upload answers.
    private var avatarTempFile: File? = null
    /**
     * Null until init takes the first snapshot; each later login emission is compared with it, and
     * it is overwritten only on a real change.
     */
    private var lastLoginState: Boolean? = null // 记录上一次登录状态
    /**
     * Set only by the dialog's cancel button. While it is true the explanation dialog is not shown
     * again and a toast asks for manual enabling. It is cleared when permission is found granted,
     * when the dialog is confirmed, or on the Android 10–12 path.
     */
    private var hasCancelledPermissionDialog = false // 标记用户是否取消过权限说明对话框

    // 选择图片
    private val imagePickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A cancelled pick, or a result without a data uri, does nothing, so the HUD is never
            // shown for it.
            result.data?.data?.let { uri ->
                handleImageSelected(uri)
            }
        }
    }

    // 权限请求码
    private val PERMISSION_REQUEST_CODE = 1001

    /**
     * Runs before createObserver's login observer fires, so lastLoginState already holds the
     * current state and the first emission that matches it is ignored.
     */
    override fun init() {
        // ImmersionBar offsets the title bar for the status bar and makes the navigation bar
        // transparent.
        ImmersionBar.with(this).titleBar(mDatabind.titleBar)
            .transparentNavigationBar()
            .init()
        
        // 初始化登录状态
        lastLoginState = CacheUtil.getLoginInfo() != null
        
        // Done before the listeners so the banner container is hidden at once when ads are off.
        setupBannerAd()
        // Avatar taps open the profile screen only when logged in; while logged out they are
        // ignored rather than sent to login.
        mDatabind.avator.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                if(CacheUtil.getLoginInfo() != null){
                    PersionalInfoActivity.startActivity(activity!!)
                }
            }
        })
        mDatabind.llSet.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                SettingActivity.startActivity(activity!!)
            }
        })
        mDatabind.llAboutUs.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                AboutUsActivity.startActivity(activity!!)
            }
        })
        // as? yields null when the host is not MainActivity, so the tap then does nothing.
        mDatabind.llCheckUpdate.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                (activity as? MainActivity)?.checkUpdateManually()
            }
        })
        mDatabind.llInfo.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                if(CacheUtil.getLoginInfo() != null){
                    PersionalInfoActivity.startActivity(activity!!)
                }else{
                    // Passes the activity when attached and falls back to the context-only
                    // overload otherwise.
                    activity?.let { LoginActivity.startActivity(requireContext(),it) } ?: LoginActivity.startActivity(requireContext())
                }
            }
        })
        mDatabind.llMyFavorite.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                if(CacheUtil.getLoginInfo() != null){
                    MyFavoriteActivity.startActivity(activity!!, MyFavoriteActivity.TAB_AUDIO)
                }else{
                    activity?.let { LoginActivity.startActivity(requireContext(),it) } ?: LoginActivity.startActivity(requireContext())
                }
            }
        })

        // 初始时加载用户信息
        loadProfile()
    }

    /**
     * 加载用户信息
     */
    private fun loadProfile() {
        // When logged in, the result arrives later through the profileResult observer, which calls
        // refreshUserInfo with the server's avatar and nickname; when logged out the defaults are
        // applied at once.
        val loginInfo = CacheUtil.getLoginInfo()
        if (loginInfo != null) {
            // 已登录，调用接口获取最新信息
            viewModel.profile()
        } else {
            // 未登录，更新为默认的文案
            refreshUserInfo(null, null)
        }
    }

    /**
     * 刷新用户信息配置
     */
    private fun refreshUserInfo(avatar: String? = null, nickname: String? = null) {
        val loginInfo = CacheUtil.getLoginInfo()

        // 更新用户名，优先使用profile接口返回的昵称，如果没有则使用loginInfo的昵称
        if (loginInfo != null) {
            // Example: nickname null and loginInfo.nickname "Ann" shows "Ann"; if both are null,
            // an empty name is shown.
            mDatabind.tvUserName.text = nickname ?: loginInfo.nickname ?: ""
        } else {
            mDatabind.tvUserName.text = getString(R.string.register_login)
        }

        // 加载头像
        if (!avatar.isNullOrEmpty()) {
            // The Glide request is tied to this fragment's lifecycle; app_logo shows while loading
            // and on failure, and the image is cropped to a circle.
            Glide.with(this)
                .load(avatar)
                .placeholder(R.drawable.app_logo)
                .error(R.drawable.app_logo)
                .circleCrop()
                .into(mDatabind.avator)
        } else {
            // A null or empty url resets to the logo, so logging out also clears the previous
            // picture.
            mDatabind.avator.setImageResource(R.drawable.app_logo)
        }
    }

    /**
     * 请求权限并打开图片选择器
     */
    private fun requestPermissionAndPickImage() {
        // Three branches by API level: 33 and above asks for READ_MEDIA_IMAGES, 29 to 32 asks for
        // nothing, and below 29 both external storage permissions are required.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+
            val permission = Manifest.permission.READ_MEDIA_IMAGES
            if (EasyPermissions.hasPermissions(requireContext(), permission)) {
                // 已经有权限，重置标记并直接打开图片选择器
                hasCancelledPermissionDialog = false
                Log.d("MineFragment", "权限已授予，直接打开图片选择器")
                openImagePicker()
            } else {
                // 如果用户之前取消过，不再显示权限说明对话框
                if (hasCancelledPermissionDialog) {
                    ToastUtils.showShortToast(getString(R.string.please_manually_enable_gallery_permission))
                    // Returns without any dialog; the only way forward is granting the permission
                    // outside the app.
                    return
                }
                
                // 显示权限说明对话框
                Log.d("MineFragment", "权限未授予，显示权限说明对话框")
                // The lambda runs only after the confirm button, and 300 ms later (see
                // showPermissionExplanationDialog).
                showPermissionExplanationDialog(
                    getString(R.string.permission_image_read_title),
                    getString(R.string.permission_image_read_message)
                ) {
                    // 重置取消标记
                    hasCancelledPermissionDialog = false
                    // 权限说明对话框已确认，现在开始请求系统权限
                    Log.d("MineFragment", "用户确认，开始请求权限: $permission")
                    
                    // The fragment may have been detached during the delay, and requireContext
                    // would then throw.
                    if (isAdded && activity != null) {
                        // Permission may have been granted while the dialog was open, so it is
                        // checked again before the system prompt is shown.
                        try {
                            // 再次检查权限
                            if (EasyPermissions.hasPermissions(requireContext(), permission)) {
                                Log.d("MineFragment", "权限已授予")
                                openImagePicker()
                            } else {
                                Log.d("MineFragment", "调用 EasyPermissions.requestPermissions")
                                // The rationale is empty. The answer comes back through
                                // onRequestPermissionsResult, then EasyPermissions, then
                                // onPermissionsGranted or onPermissionsDenied with code 1001.
                                EasyPermissions.requestPermissions(
                                    this,
                                    "",
                                    PERMISSION_REQUEST_CODE,
                                    permission
                                )
                                Log.d("MineFragment", "权限请求已调用完成")
                            }
                        } catch (e: Exception) {
                            Log.e("MineFragment", "请求权限时出错: ${e.message}", e)
                            e.printStackTrace()
                            ToastUtils.showShortToast("请求权限失败: ${e.message}")
                        }
                    } else {
                        Log.e("MineFragment", "Fragment 未 attached 到 Activity，无法请求权限")
                        ToastUtils.showShortToast("无法请求权限，请重试")
                    }
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10-12
            // 使用 ACTION_PICK 选择图片，直接打开，不请求权限
            hasCancelledPermissionDialog = false
            openImagePicker()
        } else {
            // Android 9及以下
            val permissions = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            // With the spread array, hasPermissions is true only if both permissions are granted.
            if (EasyPermissions.hasPermissions(requireContext(), *permissions)) {
                // 已经有权限，重置标记并直接打开图片选择器
                hasCancelledPermissionDialog = false
                Log.d("MineFragment", "权限已授予，直接打开图片选择器")
                openImagePicker()
            } else {
                // 如果用户之前取消过，不再显示权限说明对话框
                if (hasCancelledPermissionDialog) {
                    ToastUtils.showShortToast(getString(R.string.please_manually_enable_gallery_permission))
                    return
                }
                
                // 显示权限说明对话框
                Log.d("MineFragment", "权限未授予，显示权限说明对话框")
                showPermissionExplanationDialog(
                    getString(R.string.permission_storage_title),
                    getString(R.string.permission_storage_message)
                ) {
                    // 重置取消标记
                    hasCancelledPermissionDialog = false
                    // 权限说明对话框已确认，现在开始请求系统权限
                    Log.d("MineFragment", "用户确认，开始请求权限: ${permissions.joinToString(", ")}")
                    
                    if (isAdded && activity != null) {
                        try {
                            // 再次检查权限
                            if (EasyPermissions.hasPermissions(requireContext(), *permissions)) {
                                Log.d("MineFragment", "权限已授予")
                                openImagePicker()
                            } else {
                                Log.d("MineFragment", "调用 EasyPermissions.requestPermissions")
                                // Both storage permissions are requested in one system prompt
                                // under the same request code.
                                EasyPermissions.requestPermissions(
                                    this,
                                    "",
                                    PERMISSION_REQUEST_CODE,
                                    *permissions
                                )
                                Log.d("MineFragment", "权限请求已调用完成")
                            }
                        } catch (e: Exception) {
                            Log.e("MineFragment", "请求权限时出错: ${e.message}", e)
                            e.printStackTrace()
                            ToastUtils.showShortToast("请求权限失败: ${e.message}")
                        }
                    } else {
                        Log.e("MineFragment", "Fragment 未 attached 到 Activity，无法请求权限")
                        ToastUtils.showShortToast("无法请求权限，请重试")
                    }
                }
            }
        }
    }

    // 权限回调
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        Log.d("MineFragment", "权限已授予: $perms")
        // Other request codes are ignored, so only this fragment's request opens the picker.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // 重置取消标记
            hasCancelledPermissionDialog = false
            openImagePicker()
        }
    }

    /**
     * A permanent denial means the system will not prompt again, so the toast points to settings
     * instead.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        Log.d("MineFragment", "权限被拒绝: $perms")
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // 如果权限被永久拒绝，提示用户去设置中开启
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                ToastUtils.showShortToast("权限被拒绝，请在设置中手动开启权限")
            } else {
                ToastUtils.showShortToast(getString(R.string.permission_denied))
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // EasyPermissions does not receive results on its own; without this forwarding neither
        // callback would run.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 使用EasyPermissions的回调
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * 显示权限说明对话框
     */
    private fun showPermissionExplanationDialog(
        title: String,
        message: String,
        onConfirm: () -> Unit
    ) {
        // A new Dialog is built on each call and not kept, so nothing is retained between
        // requests.
        val dialog = Dialog(requireContext())
        val view = layoutInflater.inflate(R.layout.dialog_permission_explanation, null)
        dialog.setContentView(view)
        // Back press or an outside touch dismisses without setting hasCancelledPermissionDialog;
        // only the cancel button sets it, so those dismissals allow the dialog to appear again.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        // 设置背景透明
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        
        // 设置对话框大小
        dialog.window?.let { window ->
            val layoutParams = window.attributes
            // 设置宽度为220dp，高度为240dp
            layoutParams.width = Utils.dpToPx(220)
            // 220 by 240 dp is converted with Utils.dpToPx and applied after setContentView, so it
            // overrides the window size the layout would give.
            layoutParams.height = Utils.dpToPx(240)
            window.attributes = layoutParams
        }

        // The layout must contain these four ids; a missing one gives null, and the assignments
        // below then throw.
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvMessage = view.findViewById<TextView>(R.id.tv_message)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)

        tvTitle.text = title
        tvMessage.text = message

        tvCancel.setOnClickListener {
            // 标记用户已取消权限说明对话框
            hasCancelledPermissionDialog = true
            dialog.dismiss()
        }

        // Confirm dismisses the dialog, then waits 300 ms on the main looper before calling
        // onConfirm; if the fragment was detached meanwhile, the callback is skipped and only
        // logged, with no toast.
        tvConfirm.setOnClickListener {
            dialog.dismiss()
            // 延迟300ms执行权限请求
            Handler(Looper.getMainLooper()).postDelayed({
                // 检查 Fragment 状态，确保 Fragment 仍然有效
                if (isAdded && activity != null && viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                    Log.d("MineFragment", "执行权限请求回调")
                    onConfirm()
                } else {
                    Log.e("MineFragment", "Fragment 状态不正确，无法执行回调: isAdded=$isAdded, activity=$activity")
                }
            }, 300)
        }

        dialog.show()
    }

    /**
     * 打开图片选择器
     */
    private fun openImagePicker() {
        // ACTION_PICK on the external images collection; the chosen uri comes back through
        // imagePickerLauncher into handleImageSelected.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        imagePickerLauncher.launch(intent)
    }

    /**
     * 处理图片选择
     */
    private fun handleImageSelected(uri: Uri) {
        // Any exception from uploadImage that escapes it ends here as a toast.
        try {
            // 上传图片
            uploadImage(uri)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showShortToast("选择图片失败: ${e.message}")
        }
    }

    /**
     * 上传图片
     */
    private fun uploadImage(uri: Uri) {
        // Shows the HUD, copies the picked image into cacheDir, wraps it as multipart and hands it
        // to the view model; the reply is handled in the uploadFileResult observer.
        try {
            // 显示加载
            mProgressHUD.showWithStatus(getString(R.string.uploading_avatar))
            
            // 获取文件名
            var fileName: String? = getFileNameFromUri(uri)?.let { File(it).name }
            // File(it).name keeps only the last path segment, so "a/b/c.jpg" becomes "c.jpg" and
            // the copy lands directly in cacheDir; null, empty, "." and ".." fall back to
            // "image_<millis>.jpg".
            if (fileName == null || fileName.isEmpty() || fileName == "." || fileName == "..") {
                fileName = "image_${System.currentTimeMillis()}.jpg"
            }
            
            // 获取文件
            val inputStream = requireContext().contentResolver.openInputStream(uri)
            // openInputStream can return null; the HUD is hidden here because no upload result
            // will arrive to hide it.
            if (inputStream == null) {
                mProgressHUD.dismiss()
                ToastUtils.showShortToast("无法读取图片")
                return
            }
            
            // 创建临时文件
            val tempFile = File(requireContext().cacheDir, fileName)
            // Picking an image with the same name later overwrites this cache copy, because
            // outputStream truncates the file.
            avatarTempFile = tempFile
            // use closes the provider's stream even when the copy fails partway.
            inputStream.use { input ->
                tempFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
            
            // 创建RequestBody
            val mediaType = "image/*".toMediaTypeOrNull()
            // asRequestBody reads the file when the request is written, so the copy must exist
            // until the upload answers; the observer deletes it only on a state other than
            // Loading.
            val requestBody = tempFile.asRequestBody(mediaType)
            // The server receives the image under the form field "file" with fileName as its
            // filename.
            val multipartBody = MultipartBody.Part.createFormData("file", fileName, requestBody)
            
            // 上传文件
            viewModel.uploadFile(multipartBody)
            
        } catch (e: Exception) {
            // Covers name lookup, stream opening and copying; the HUD is hidden because no upload
            // was started.
            e.printStackTrace()
            mProgressHUD.dismiss()
            ToastUtils.showShortToast("上传图片失败: ${e.message}")
        }
    }

    /**
     * 从Uri获取文件名
     */
    private fun getFileNameFromUri(uri: Uri): String? {
        // For content uris, the provider's DISPLAY_NAME is tried first; otherwise, or if it is
        // missing, the text after the last '/' of the path is used. Example: path
        // "/storage/x/pic.png" gives "pic.png", and a path without '/' gives null.
        var fileName: String? = null
        
        if (uri.scheme == "content") {
            val cursor: Cursor? = requireContext().contentResolver.query(uri, null, null, null, null)
            cursor?.use {
                // An empty cursor leaves fileName null, so the path fallback runs.
                if (it.moveToFirst()) {
                    val displayNameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (displayNameIndex >= 0) {
                        fileName = it.getString(displayNameIndex)
                    } else {
                        fileName = null
                    }
                }
            }
        }
        
        if (fileName == null) {
            val path = uri.path
            // A null path gives -1, and the result stays null.
            val cut = path?.lastIndexOf('/') ?: -1
            if (cut != -1) {
                fileName = path?.substring(cut + 1)
            }
        }
        
        return fileName
    }

    /**
     * All observers use this fragment as lifecycle owner, so they stay registered while the
     * fragment's lifecycle is active rather than following the view's lifecycle.
     */
    override fun createObserver() {
        // 监听全局登录状态变化，状态未变化时不刷新
        MyApplication.loginStateLiveData.observe(this) { isLoggedIn ->
            Log.d("MineFragment", "登录状态变化: isLoggedIn=$isLoggedIn")
            // Example: lastLoginState true and an emission of true changes nothing; an emission of
            // false stores false and shows the logged-out defaults.
            if (lastLoginState == isLoggedIn) {
                return@observe
            }
            lastLoginState = isLoggedIn
            
            if (isLoggedIn) {
                // 登录成功，调用loadProfile()重新加载用户信息
                loadProfile()
            } else {
                // 登出成功，使用"登录/注册"文案
                refreshUserInfo(null, null)
            }
        }

        // Profile 响应结果
        viewModel.profileResult.observe(this, Observer { state ->
            parseState(state, onSuccess = {
                parseResponse(it, {
                    // A success without data leaves the screen unchanged; a failure message from
                    // parseResponse is shown as a toast.
                    it?.let { profile ->
                        refreshUserInfo(profile.avatar, profile.nickname)
                    }
                }, { errorMsg ->
                    ToastUtils.showShortToast(errorMsg)
                })
            })
        })

        // 上传文件结果
        viewModel.uploadFileResult.observe(this, Observer { state ->
            if (state !is ResultState.Loading) avatarTempFile?.delete()
            // Success with data chains into updateProfile; both failure paths hide the HUD and
            // show the error.
            parseState(state, onSuccess = {
                parseResponse(it, {
                    // After a successful upload the returned url becomes the new avatar via
                    // updateProfile. The HUD stays visible until updateProfileResult arrives; an
                    // answer without data hides it at once.
                    it?.let { uploadInfo ->
                        // 更新用户信息
                        viewModel.updateProfile(uploadInfo.url)
                    } ?: mProgressHUD.dismiss()
                }, { errorMsg ->
                    mProgressHUD.dismiss()
                    // Failures only show a toast; the avatar on screen stays as it was.
                    ToastUtils.showShortToast("上传失败: $errorMsg")
                })
            }, onError = { netEx ->
                mProgressHUD.dismiss()
                ToastUtils.showShortToast("上传失败: ${netEx.errorMsg}")
            })
        })

        // 更新用户结果
        viewModel.updateProfileResult.observe(this, Observer { state ->
            parseState(state, onSuccess = {
                parseResponse(it, {
                    // On success the HUD is hidden and loadProfile fetches the profile again, so
                    // the new avatar appears only after that second request answers.
                    mProgressHUD.dismiss()
                    // 重新加载用户信息以确保显示最新信息
                    loadProfile()
                    ToastUtils.showShortToast("头像更新成功")
                    
                    // 确保仍然停留在MineFragment，不跳转到其他页面
                    ensureStayOnMineFragment()
                }, { errorMsg ->
                    mProgressHUD.dismiss()
                    ToastUtils.showShortToast("更新失败: $errorMsg")
                })
            }, onError = { netEx ->
                mProgressHUD.dismiss()
                ToastUtils.showShortToast("更新失败: ${netEx.errorMsg}")
            })
        })
    }
    
    /**
     * 确保停留在MineFragment，防止跳转到其他页面
     */
    private fun ensureStayOnMineFragment() {
        // Does nothing unless the host is MainActivity and this fragment is visible. If the shared
        // currentPosition is not 3, it sets it to 3 and calls MainActivity's private showTab(3) by
        // reflection.
        val mainActivity = (activity as? MainActivity) ?: return
        
        // 检查Fragment是否仍然可见
        if (!isVisible || isHidden) {
            Log.d("MineFragment", "Fragment不可见或被隐藏，跳过切换检查")
            return
        }
        
        val currentPos = mainActivity.mainViewModel.currentPosition.value
        
        // 如果当前不是TAB_MINE(3)，切换到MineFragment
        if (currentPos != 3) {
            Log.d("MineFragment", "检测到 currentPosition 不是 3，当前为: $currentPos，切换到 MineFragment")
            mainActivity.mainViewModel.currentPosition.value = 3
            // 通过反射调用showTab切换到Mine
            try {
                // getDeclaredMethod finds only methods declared on the runtime class itself; if
                // showTab is missing or its signature differs, the exception is only logged, and
                // currentPosition has already been set to 3.
                val showTabMethod = mainActivity::class.java.getDeclaredMethod("showTab", Int::class.java)
                showTabMethod.isAccessible = true
                showTabMethod.invoke(mainActivity, 3)
                Log.d("MineFragment", "已调用 showTab(3) 切换到 MineFragment")
            } catch (e: Exception) {
                Log.e("MineFragment", "无法调用 showTab 方法: ${e.message}", e)
            }
        } else {
            Log.d("MineFragment", "当前已在 MineFragment，无需切换")
        }
    }

    /**
     * Hidden or invisible fragments skip everything here, including the refresh flag, which then
     * stays set until a visible resume.
     */
    override fun onResume() {
        super.onResume()
        
        // 只有当Fragment可见时才执行操作
        if (!isVisible || isHidden) {
            return
        }
        
        // 检查是否需要刷新用户信息
        val cache = MMKV.mmkvWithID("app")
        // The flag lives in the MMKV store "app" and is cleared before loading, so each time it is
        // set it causes one reload.
        if (cache.decodeBool("need_refresh_profile", false)) {
            cache.encode("need_refresh_profile", false)
            loadProfile()
        }
        
        // 在onResume时确保停留在MineFragment
        ensureStayOnMineFragment()
        
        // Each visible resume loads a new banner when ads are enabled.
        if (enableBannerAd) {
            bannerAdHelper?.load()
        }
    }

    /**
     * When ads are off, the container is hidden and no helper is created; otherwise the first load
     * is posted to the container's message queue, so it runs after init returns.
     */
    private fun setupBannerAd() {
        if (!enableBannerAd) {
            mDatabind.bannerContainer.visibility = View.GONE
            return
        }
        bannerAdHelper = BannerAdHelper(this, mDatabind.bannerContainer)
        mDatabind.bannerContainer.post {
            bannerAdHelper?.load()
        }
    }

}
