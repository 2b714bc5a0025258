/*
 * Lets the user pick or photograph a certificate or licence image, preview it and upload it as
 * Base64 for validation. The intent's type string, "certificate" or "licence", chooses the title,
 * the stored photo path, the default sample image and the request fields. The popup starts the
 * gallery or the camera with one of two request codes; onActivityResult loads the chosen file into
 * the preview and sets photoPath, which submit then compresses, encodes, stores and sends before
 * opening Validation. photoPath, photoPathSaved and the preview bitmap are shared across these
 * steps.
 */
package com.telrodor.app.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.api.android.GBApp.R;
import com.telrodor.activity.BaseSearchActivity;
import com.telrodor.activity.TextViewActivity;
import com.telrodor.common.Constant;
import com.telrodor.common.FileManager;
import com.telrodor.common.SharedPreferencesMgr;
import com.telrodor.common.SoapRes;
import com.telrodor.common.Util;
import com.telrodor.net.BaseResponseHandler;
import com.telrodor.util.Logs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.UUID;

public class UploadPhotoActivity extends BaseSearchActivity implements
        View.OnClickListener{

    private TextView title;
    private Button submitBtn;
    private LinearLayout take_photo_layout;
    private EditText licNoInput;
    private String base64String = "";

    private TextView status;
    private ImageView takePhoto;
    private TextView explainLink;
    private Context context;
    private RelativeLayout takePhotoLay;

    private String contentType = "";
    /**
     * Request codes passed to startActivityForResult by the popup and matched in onActivityResult.
     */
    private final int getDrugPhotoFromLocal = 1;
    private final int getDrugPhotoFromCamera = 2;
    /**
     * Path of the image to upload; empty means nothing has been chosen yet, and submit then skips
     * the upload.
     */
    private String photoPath="";
    private String type="";
    /**
     * Current preview bitmap; recycled when a new compressed preview replaces it.
     */
    private Bitmap bitmap;
    /**
     * Camera output file, set just before the camera starts and read back when it returns.
     */
    private String photoPathSaved;
    private String fileBase64;
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.licensenumber_edit);
        context = this;
        Intent intent = getIntent();
        // The MIME type field of the intent carries the mode; a null or other value sets no title,
        // no stored path and no default image.
        type= intent.getType();
        findView();
    }

    private void findView() {
        title = (TextView) findViewById(R.id.RegZeroTitle);

        submitBtn = (Button) findViewById(R.id.register_submit);
        take_photo_layout=(LinearLayout)findViewById(R.id.take_photo_layout);
        take_photo_layout.setOnClickListener(this);

        takePhotoLay = (RelativeLayout) findViewById(R.id.take_photo_lay);
        takePhoto = (ImageView) findViewById(R.id.take_photo);
        status = (TextView) findViewById(R.id.status_text);
        explainLink = (TextView) findViewById(R.id.take_photo_explain_link);
        explainLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        explainLink.getPaint().setAntiAlias(true);

        if("certificate".equals(type)){
            title.setText(R.string.certificate);
            photoPath = SharedPreferencesMgr.getCertificatePhoto();
        } else if("licence".equals(type)){
            title.setText(R.string.medical_licence);
            photoPath = SharedPreferencesMgr.getLicensePhoto();
        }


        // Any failure while loading the preview is logged and the screen stays usable without an
        // image.
        try {
            if (!TextUtils.isEmpty(photoPath)) {
                // A stored photo is shown scaled to the layout; a default sample from assets is
                // shown as loaded.
                setBitmap(getBitmapByFile(photoPath), true);
            } else {
                if ("certificate".equals(type)) {
                    setBitmap(FileManager.getImageFromAssetFile(this, "images/practicing_license.jpg"), false);
                } else if ("licence".equals(type)) {
                    setBitmap(FileManager.getImageFromAssetFile(this, "images/certification.jpg"), false);
                }
            }
        }catch (Exception e){
            Logs.i(e.getMessage());
        }

        submitBtn.setOnClickListener(this);
        takePhotoLay.setOnClickListener(this);
        explainLink.setOnClickListener(this);
    }

    private void makeNotClickable(final View v) {
        v.setClickable(false);
        v.setFocusable(false);
        v.setLongClickable(false);
        v.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if (!v.isEnabled())
            return;
        Intent intent;
        switch (v.getId()) {
            case R.id.take_photo_lay:
            case R.id.take_photo_layout:
                // Shows the gallery/camera menu anchored at the bottom centre of the view with id
                // mai.
                new PictureMethodPopupWindow(context).showAtLocation((View) this.findViewById(R.id.mai), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.take_photo_explain_link:
                startActivity(new Intent(this, TextViewActivity.class)
                        .putExtra("title", getString(R.string.take_photo_explain_title))
                        .putExtra("content", getString(R.string.take_photo_explain))
                        .putExtra("titleIcon", -1));
                break;
            case R.id.register_submit:
                // Uploads only when a photo was chosen, but opens Validation and closes this
                // screen either way.
                if (!TextUtils.isEmpty(photoPath)) {
                    sendPhoto();

                }
                intent = new Intent(this,Validation.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    //send licence photo
    public void sendPhoto() {
        //Compress image size
        fileBase64 = Util.fileBase64(Util.compressImage(photoPath, this));

        // Only warns when the encoded text exceeds 1,048,576 characters on a mobile connection;
        // the upload continues regardless.
        if (fileBase64.length() > 1048576 && Util.isMobile(this)) {
            Toast.makeText(this, R.string.wifi_down, 2).show();

        }

        // Takes the text after the last dot, e.g. "/sdcard/a.jpg" gives "jpg"; a path without a
        // dot gives lastIndexOf -1, so substring(0) keeps the whole path.
        contentType = photoPath.substring(photoPath.lastIndexOf(".")+1);

        Properties propertyInfo = new Properties();
        String userId = SharedPreferencesMgr.getUserName();

        // This fixed default key is replaced by the stored checked key for the current type
        // whenever one is saved.
        String key = "00000000-0000-0000-0000-000000000000";
        propertyInfo.put("userId", userId);
        propertyInfo.put("licensePhotoBase64", fileBase64);
        propertyInfo.put("licenseNumber", "");

        System.out.println(fileBase64);
        // Both branches save photoPath before sending, so reopening this screen shows the same
        // photo; a type matching neither branch sends nothing but still shows the toast below.
        if("certificate".equals(type)){
            if(!TextUtils.isEmpty(SharedPreferencesMgr.getCheckedCertificateKey()))
                key=SharedPreferencesMgr.getCheckedCertificateKey();
            propertyInfo.put("key", key);
            propertyInfo.put("qualificationLicenseNumber","");
            propertyInfo.put("practiceType", "");
            propertyInfo.put("practiceArea", "");
            propertyInfo.put("licenseIssueDate", "");
            propertyInfo.put("physicianCoreDataCenterMatch","");
            propertyInfo.put("hospitalKey", "");
            propertyInfo.put("hospitalName","");
            propertyInfo.put("geographyTierKey","");
            propertyInfo.put("departmentKey","");
            propertyInfo.put("operatorIdentity", "");
            SharedPreferencesMgr.saveCertificatePhoto(photoPath);
            sendRequest(SoapRes.URLValidation, 706,
                    propertyInfo, baseHandler);
        }else if("licence".equals(type)){
            if(!TextUtils.isEmpty(SharedPreferencesMgr.getCheckedLicenceKey()))
                key=SharedPreferencesMgr.getCheckedLicenceKey();
            propertyInfo.put("education", "");
            propertyInfo.put("key", key);
            propertyInfo.put("school", "");
            propertyInfo.put("specialty", "");
            propertyInfo.put("category","");
            propertyInfo.put("operatorIdentity", "");
            SharedPreferencesMgr.saveLicensePhoto(photoPath);
            sendRequest(SoapRes.URLValidation, 707,
                    propertyInfo, baseHandler);
        }
        Toast.makeText(context,getResources().getString(R.string.wait_check),Toast.LENGTH_LONG).show();
        Constant.AD_IS_HIDE = true;
    }

    /**
     * Shared by both upload requests; built when the activity object is created.
     */
    BaseResponseHandler baseHandler =new BaseResponseHandler(this,true);

    /**
     * Scales to newHeight in dp while keeping the aspect ratio: newHeight 100 at density 2 gives h
     * 200, and an 800x600 photo gives w = 200*800/600.0, truncated to 266.
     */
    public static Bitmap scaleDownBitmap(Bitmap photo, int newHeight, Context context) {

        final float densityMultiplier = context.getResources().getDisplayMetrics().density;

        int h= (int) (newHeight*densityMultiplier);
        int w= (int) (h * photo.getWidth()/((double) photo.getHeight()));

        photo=Bitmap.createScaledBitmap(photo, w, h, true);

        return photo;
}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event finishes the screen; repeats go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    //Get the address of the picture
    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case getDrugPhotoFromLocal:
                    Uri imgUri = data.getData();
                    // Columns are read by name, as providers differ in their columns and their
                    // order. One without a file path, title or type leaves the preview and
                    // photoPath unchanged.
                    Cursor c = getContentResolver().query(imgUri, null, null, null, null);
                    if (c != null) {
                        try {
                            c.moveToFirst();
                            String imgPath1 = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            String imgTitle = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                            Logs.i("imgPath1"+imgPath1);
                            Logs.i("imgName"+imgTitle);

                            c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));

                            setBitmap(getBitmapByFile(imgPath1), true);
                            // photoPath changes only if reading the row and loading the preview did
                            // not throw.
                            photoPath=imgPath1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after the catch as well, so the cursor is closed whether or not
                        // reading the row succeeded.
                        c.close();
                    }
                    break;
                case getDrugPhotoFromCamera:
                    // The camera wrote into the file created at photoPathSaved before launch. An
                    // empty or unreadable file decodes to null and is skipped, keeping photoPath.
                    Bitmap bt = getBitmapByFile(photoPathSaved);
                    if (bt != null) {
                        setBitmap(bt, true);
                        photoPath = photoPathSaved;
                    }
                    break;
            }
        }
    }

    /**
     * Get the image through the image path
     */
    private Bitmap getBitmapByFile( String imgPath) {
        // Returns null when the file cannot be opened or decoded; the exception is only logged.
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Bounds-only pass: reads the image size into opts without allocating pixels.
            opts.inJustDecodeBounds = true;
            File file = new File(imgPath);

            FileInputStream inputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(inputStream, null, opts);
            inputStream.close();

            // Decodes at a fixed reduction: sample size 10 turns a 4000x3000 image into about
            // 400x300, and a decoder that rounds down to a power of two uses 8, giving 500x375.
            int rate = 10;
            BitmapFactory.Options opts1 = new BitmapFactory.Options();
            opts1.inSampleSize = rate;

            // A second stream is opened because the bounds pass has already read the first one.
            FileInputStream inputStream1 = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(inputStream1, null, opts1);
            inputStream1.close();

        } catch (Exception e) {
            Logs.i(e.getMessage());
        }
        return bitmap;
    }

    /**
     * A null bitmap is ignored. With isCompress the previous preview is recycled before the new
     * one is made, and the new image is fitted to the layout's current size.
     */
    private void setBitmap(Bitmap bit,  boolean isCompress) {
        if (bit != null) {
            if (isCompress) {
                if (bitmap != null) {
                    bitmap.recycle();
                }

                //Dynamically adjusted according to the size of the layout of the current picture
                RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMargins(2, 2, 2, 2);
                takePhotoLay.setLayoutParams(params);
                // Before the first layout pass, e.g. while onCreate runs, width and height are 0,
                // so a 120x120 image is made instead.
                if(takePhotoLay.getWidth()>0&&takePhotoLay.getHeight()>0){
                    bitmap = Util.zoomImage(bit, takePhotoLay.getWidth(), takePhotoLay.getHeight());
                 }else{
                    bitmap = Util.zoomImage(bit, 120, 120);
                }

            } else {
                // Used as given, as with the asset samples loaded in findView.
                bitmap = bit;
            }
            // Shown as the layout's background, stretched to whatever size the layout has.
            takePhotoLay.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }

    /**
     * Bottom menu with gallery, camera and cancel buttons; gallery and camera close it after
     * starting their activity.
     */
    public class PictureMethodPopupWindow extends PopupWindow {
        private Button btn_cancel;
        private Button btnSelectPicture;
        private Button btnCamera;
        private View mMenuView;

        @SuppressWarnings({ "deprecation", "unused" })
        public PictureMethodPopupWindow(Context context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.picture_select_popupwindow, null);

            //Select the picture
            btnSelectPicture = (Button) mMenuView.findViewById(R.id.select_picture);
            btnSelectPicture.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Constant.AD_IS_HIDE = true;
                    Intent inBrower = new Intent();
                    inBrower.setType("image/*");
                    inBrower.setAction(Intent.ACTION_GET_CONTENT);
                    // Accepts any image type via ACTION_GET_CONTENT; the result arrives in
                    // onActivityResult under getDrugPhotoFromLocal.
                    startActivityForResult(inBrower, getDrugPhotoFromLocal);
                    PictureMethodPopupWindow.this.dismiss();
                }
            });

            //Take picture
            btnCamera = (Button) mMenuView.findViewById(R.id.camera);
            btnCamera.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A random UUID name gives each capture its own file; an existing file of that
                    // name is deleted and an empty one created, and a failed create is only logged
                    // before the camera starts.
                    String photoName = UUID.randomUUID().toString() + ".jpg";
                     photoPathSaved= Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+photoName;
                   Logs.i(photoPathSaved);
                    File vFile = new File(photoPathSaved);
                    if (vFile.exists()) {
                        vFile.delete();
                    }

                    try {
                        vFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // EXTRA_OUTPUT makes the camera write the full image to this file, which is
                    // why the result handler reads photoPathSaved rather than the returned data.
                    Uri vUri= Uri.fromFile(vFile);
                    Intent inCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    inCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                            vUri);
                    startActivityForResult(inCamera, getDrugPhotoFromCamera);
                    PictureMethodPopupWindow.this.dismiss();
                    Constant.AD_IS_HIDE = true;
                }
            });

            //Cancel
            btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //Destruction of pop-up
                    PictureMethodPopupWindow.this.dismiss();
                }
            });

            //Set the properties of SelectPicPopupWindow
            this.setContentView(mMenuView);
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable so the popup receives key and touch input while it is shown.
            this.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            this.setBackgroundDrawable(dw);

            // A touch released above the top of pop_layout dismisses the menu, e.g. with that top
            // at 900 a release at y 400 closes it; every touch is consumed.
            mMenuView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {

                    int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
        }
    }
}
