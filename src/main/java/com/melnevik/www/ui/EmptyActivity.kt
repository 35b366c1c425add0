/*
 * Lets the user pick one phone contact and reads that contact's name and number. Opening the
 * activity sends a pick request to the contacts app. The chosen row's URI comes back through
 * onActivityResult, which logs the first row's name and number. It then passes the URI to
 * getPhoneContact, which queries the row again and strips separators from the number.
 */
package com.melnevik.www.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.util.Log
import com.melnevik.www.R
import com.melnevik.www.base.BaseActivity
import com.melnevik.www.databinding.ActivitySplashLayoutBinding

class EmptyActivity : BaseActivity<ActivitySplashLayoutBinding>() {
    companion object {
        // 跳转
        fun startActivity(activity: Context){
            val intent = Intent(activity, EmptyActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun init() {
        // The phone content type limits the picker to phone-number rows, so the returned URI
        // points at one number rather than a whole contact.
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
        startActivityForResult(intent, 1)
    }

    override fun getLayoutId(): Int = R.layout.activity_splash_layout

    override fun createObserver() {

    }

    /**
     * Returns [name, phone] when a non-empty number was found. It returns an empty list when the
     * cursor has no rows, the number is null or empty, or any step throws.
     */
    fun getPhoneContact(activity: Activity, uri: Uri?): ArrayList<String?> {
        //arrayList 0 contactName  1 contactPhone ...
        val arrayList: ArrayList<String?> = ArrayList(2)
        try {
            val resolver = activity.contentResolver

            //参数1：联系人URI，参数2：要返回的字段  参数3：查询条件  参数4：查询参数  参数5：排序
            val cursor = resolver.query(
                uri!!,
                arrayOf(
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER
                ),
                null,
                null,
                null
            )
            var contactPeople: String?=null
            var contactPhone: String?=null
            // Each pass overwrites both values, so only the last row survives the loop.
            while (cursor != null && cursor.moveToNext()) {
                contactPeople = cursor.getString(
                    cursor.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME
                    )
                )               //获取联系人姓名
                contactPhone = cursor.getString(
                    cursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.NUMBER
                    )
                )       //获取联系人手机号
            }
            // A null cursor makes this line throw, and the catch below then leaves the list empty.
            cursor!!.close()                                   //游标使用完后关闭
            // Trace for "+1 555-1234": spaces removed gives "+1555-1234", dashes removed gives
            // "+15551234". That is 9 characters, below 13, so the plus is dropped and the result
            // is "15551234". A cleaned number of 13 or more characters keeps its plus.
            if((!contactPhone.isNullOrEmpty())){
               if(contactPhone.contains(" ")){
                   contactPhone = contactPhone.replace(" ","")
               }
                if(contactPhone.contains("-")){
                    contactPhone = contactPhone.replace("-","")
                }
                if(contactPhone.length<13){
                    if(contactPhone.contains("+")){
                        contactPhone = contactPhone.replace("+","")
                    }
                }
                arrayList.add(contactPeople)     //添加联系人姓名到ArrayList
                arrayList.add(contactPhone)      //添加联系人手机号到ArrayList
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return arrayList                             //返回所有信息
    }

    /**
     * requestCode is not compared, so any OK result is handled as a contact pick.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled pick returns a non-OK code and is ignored.
        if (resultCode == Activity.RESULT_OK) {
            // 获取所选联系人的 URI
            val contactUri: Uri? = data?.data

            if (contactUri != null) {
                // 使用 ContentResolver 查询联系人信息
                val projection = arrayOf(
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER
                )
                val cursor = contentResolver.query(contactUri, projection, null, null, null)

                // use closes the cursor even if reading fails.
                cursor?.use {
                    if (it.moveToFirst()) {
                        val nameIndex = it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                        val numberIndex = it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)

                        val name = it.getString(nameIndex)
                        val phoneNumber = it.getString(numberIndex)

                        // 处理所选联系人的信息
                        Log.d("ContactPicker", "Selected contact: $name, $phoneNumber")
                    }
                }

                // Queries the same URI a second time, this time through the normalising path.
                getPhoneContact(this,contactUri)
            }
        }
    }
}
