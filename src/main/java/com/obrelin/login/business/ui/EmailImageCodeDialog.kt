/*
 * Shows a dialog that asks for a picture code before an email verification code is sent. initView
 * reads the email and an upgrade flag from the arguments, wires the close, confirm and picture
 * views, and fetches the first picture. Each picture load stores a verifyToken, and the confirm
 * button later sends that token with the typed code. Which repository call is made for both the
 * picture and the send step depends on isUpgrade. On success the token and code go to the listener
 * set through setListener, so that listener must be set before the user confirms.
 */
package com.obrelin.login.business.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.common.stringToBitmap
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.login.R
import com.obrelin.login.business.abs.ly_ds_login4
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handleResponse
import com.obrelin.provider.common.click

import kotlinx.coroutines.Dispatchers

/**
 * 邮箱图形注册弹窗界面
 */
class EmailImageCodeDialog:ly_ds_login4() {
    /**
     * Raw picture string from the latest getImageCode response, turned into a bitmap by
     * stringToBitmap.
     */
    private var image: String? = null
    /**
     * Token paired with the picture on screen. Every reload replaces it, so a typed code is always
     * sent with the token of the newest picture.
     */
    private var verifyToken: String? = null
    /**
     * Chooses between the register and upgrade paths, both for the picture type requested and for
     * the endpoint that sends the code.
     */
    private var isUpgrade = false
    private var codeInput:EditText? = null
    private var imageCodeView:ImageView? = null

    /**
     * lateinit, so a successful confirm before setListener is called throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener:(String?,String)->Unit

    override fun getLayout(): Int = R.layout.login_layout_email_image_code

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style 0 is the normal dialog style, and the theme comes from LY_Common_Dialog.
        this.setStyle(0, R.style.LY_Common_Dialog)
    }
    override fun initView(contentView: View) {
        // A missing email becomes an empty string, which is then checked by verifyMailCode on
        // confirm.
        val email = arguments?.getString("EMAIL_TAG").orEmpty()
        this.isUpgrade = arguments?.getBoolean("EMAIL_IS_UPGRADE") ?: false

        contentView.findViewById<ImageView>(R.id.iv_close).click {
            this.dismiss()
        }
        val tvRegisterEmail = contentView.findViewById<AppCompatTextView>(R.id.tv_register_email).apply {
            this.text = FormatUtils.getConfirmString()
        }
        tvRegisterEmail.click {

                // The code is read when the button is tapped, not when the text changes.
                val code = this.codeInput?.text.toString().trim()
               // If verifyMailCode rejects the email or code, the block returns before the
               // progress dialog is shown. After the request, finished hides the progress dialog.
               // On failure the result is reported as false, a new picture and token are fetched,
               // and the input is cleared. On success it is reported as true, the token and code
               // go to listener, a toast is shown and the dialog is dismissed.
               lyLaunch(Dispatchers.Main, block = {
                   if (!VerifyUtils.verifyMailCode(email, code)) return@lyLaunch

                   UiUtils.getDialog().show()

                   val apiResponse =
                       if (!isUpgrade) {
                           // The register path sends the app id (empty if null), sid, a fixed 0,
                           // the token (empty if null), the code and the current language.
                           LoginRepository.instance.sendCode(
                               email, 
                               BaseConstance.getAppId() ?: "",
                               BaseConstance.getSid(), 
                               0, 
                               verifyToken?:"", 
                               code, 
                               LanguageUtils.getLang())
                       } else {
                           // The upgrade path passes verifyToken as is, even when it is null.
                           LoginRepository.instance.getEmailVerCode(
                               email, 
                               verifyToken, 
                               code)
                       }

                   apiResponse?.handleResponse(finished = {
                       UiUtils.getDialog().cancel()
                   }, failedResponse = { _, _ ->
                       GamerCenterUtils.reportCustom("imagecode_pass", null, false, null)
                       loadImageCode()
                       codeInput?.setText("")
                   }, successResponse = {
                       GamerCenterUtils.reportCustom("imagecode_pass", null, true, null)
                       listener.invoke(verifyToken,code)
                       ToastUtils.showServerToast("SDK_TOAST_CODE_SEND", R.string.ds_sdk_send_code_success)
                       dismiss()
                   })
               })
        }

        this.codeInput = contentView.findViewById(R.id.et_register_email_code)
        // The hint text is looked up by key, with the string resource as the fallback.
        this.codeInput?.hint = FormatUtils.formatShowString("SDK_GLOBLE_INPUTPICCODE", R.string.login_image_verify_code_hint_tips)
        this.codeInput?.apply {
            // The array holds only the code input, so the checks below reduce to enabling the
            // confirm button exactly when the trimmed input is not blank. For example, typing
            // three spaces leaves it disabled.
            arrayOf<View>(this).run {
                this.first().let {
                    if (it is EditText) {
                        it.addTextChangedListener(object : TextWatcher{
                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                                // On every text change a fresh list of flags is built, one for
                                // each view in the array.
                                arrayListOf<Boolean>().let {  list ->
                                    this@run.forEach {
                                        when(it){
                                            is EditText->list.add(!it.text.toString().trim().isBlank())
                                            is CheckBox->list.add(it.isChecked)
                                        }
                                    }

                                    // The confirm button is enabled only when the list has no
                                    // false entry, or when the list is empty.
                                    if(list.isNotEmpty()){
                                        list.forEach {
                                            if (!it) {
                                                tvRegisterEmail.isEnabled = false
                                                list.clear()
                                                // Because forEach is inline, this return leaves
                                                // onTextChanged at the first false flag.
                                                return
                                            }
                                        }
                                        tvRegisterEmail.isEnabled = true
                                        list.clear()
                                    }else{
                                        tvRegisterEmail.isEnabled = true
                                        list.clear()
                                    }
                                }

                            }
                            override fun afterTextChanged(s: Editable?) { }
                        })
                    }else if(it is CheckBox){
                        // The same check runs for a CheckBox on check changes. Here the labeled
                        // return leaves only the listener lambda.
                        it.setOnCheckedChangeListener { buttonView, isChecked ->
                            arrayListOf<Boolean>().let {  list ->
                                this@run.forEach {
                                    when(it){
                                        is EditText->list.add(!it.text.toString().trim().isBlank())
                                        is CheckBox->list.add(it.isChecked)
                                    }
                                }

                                if(list.isNotEmpty()){
                                    list.forEach {
                                        if (!it) {
                                            tvRegisterEmail.isEnabled = false
                                            list.clear()
                                            return@setOnCheckedChangeListener
                                        }
                                    }
                                    tvRegisterEmail.isEnabled = true
                                    list.clear()
                                }else{
                                    tvRegisterEmail.isEnabled = true
                                    list.clear()
                                }
                            }
                        }
                    }
                }
            }
        }


        // Tapping the picture fetches a new picture and token, which replaces the current pair.
        this.imageCodeView = contentView.findViewById(R.id.iv_register_email_imageCode)
        this.imageCodeView?.click {
            this.loadImageCode()
        }
        // The first load runs after codeInput and imageCodeView are assigned, so the success
        // callback can set the bitmap.
        this.loadImageCode()
    }

    /**
     * Requests a picture of the type chosen by isUpgrade on the main dispatcher. On success it
     * stores the image and token, and it shows the bitmap only when decoding returns non-null.
     */
    private fun loadImageCode() {
        lyLaunch(Dispatchers.Main) {
            val apiResponse =
                if (!isUpgrade) {
                    LoginRepository.instance.getImageCode("EMAIL_REGISTER_CODE")
                } else {
                    LoginRepository.instance.getImageCode("EMAIL_UPGRADE_CODE")
                }
            apiResponse.handleResponse {
                image = it.image
                verifyToken = it.verifyToken
                stringToBitmap(image)?.let { bitmap ->
                    imageCodeView?.setImageBitmap(bitmap)
                }
            }
        }
    }



    companion object {
        /**
         * Creates the dialog, but sets the arguments and shows it only when an activity is
         * available. The instance is returned either way, so the caller can chain setListener on
         * it.
         */
        fun newInstance(bundle: Bundle?) = EmailImageCodeDialog().apply {
            BaseConstance.getActivity()?.also {
                arguments = bundle
                this.show(it.fragmentManager, "javaClass")
            }
        }
    }

    /**
     * Stores the callback that receives the verify token and the typed code after the server
     * accepts them.
     */
    fun setListener(listener: ((String?,String) -> Unit)) {
        this.listener = listener
    }



}
