/*
 * Shows and edits the signed-in user's profile. onCreateView fills name, surname, email and mobile
 * from SharedDataUtils and draws the stored Base64 profile image. Tapping the image opens
 * SelectPicChoiceFragment with this fragment as its target, and the result codes that come back in
 * onActivityResult start a camera or gallery pick. That pick comes back to onActivityResult again
 * and is uploaded as Base64 JPEG. The save button posts the profile fields and, when both password
 * fields match, a password change; every request goes through N3JSONEngine with this fragment as
 * callback, shares one progress dialog and is told apart in onAPIResponse by request method name.
 */
package com.bridavo.mobility.fragments;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.vellania.powerlibrary.businessobjects.ResultVO;
import com.vellania.powerlibrary.server.IQServerCallback;
import com.bridavo.mobility.R;
import com.bridavo.mobility.server.N3JSONEngine;
import com.bridavo.mobility.utils.SharedDataUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileFragment extends MyN3BaseFragment implements IQServerCallback{

    /**
     * Request code given to setTargetFragment for the picture-choice dialog.
     */
    public static final int DIALOG_FRAGMENT = 1;
    private Button saveBtn;
    private EditText changePwd,confPwd;
    private EditText userName,phoneNumber,emailAddress,surName;
    private File folder;
    private ImageView profilePic;
    /**
     * Last file written by saveImage; set together with mCurrentUri on every camera capture.
     */
    public  File pictureFile;
    private Uri mCurrentUri;
    /**
     * Built fresh in each onCreateView and shown by every request method; the first server
     * response or error hides it.
     */
    private ProgressDialog progressDialog;

    /**
     * Counts how often the picture dialog was opened; it is kept across recreation through the
     * "level" bundle key.
     */
    int mStackLevel = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        createViewIfNecessary(R.layout.user_profile_layout, inflater);

        // Top Bar Buttons
        hideBottomBar(true, 0);
        hideTopBarMenuNBackBtn(true, true);

        setTitleBarText(getResources().getString(R.string.profile));
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Saving...");
        progressDialog.setCancelable(false);
        // set layout components
        profilePic = (ImageView)mView.findViewById(R.id.userprofile_img);
        // This fragment is the listener for both the image and the save button; onClick tells them
        // apart by view id.
        profilePic.setOnClickListener(this);
        userName = (EditText)mView.findViewById(R.id.userprofile_usrname_et);
        emailAddress = (EditText)mView.findViewById(R.id.userprofile_email_et);
        phoneNumber = (EditText)mView.findViewById(R.id.userprofile_mobnum_et);
        changePwd = (EditText)mView.findViewById(R.id.userprofile_pwd_et);
        confPwd = (EditText)mView.findViewById(R.id.userprofile_confpwd_et);
        surName = (EditText)mView.findViewById(R.id.userprofile_surname_et);
        saveBtn = (Button)mView.findViewById(R.id.userprofile_save_btn);
        saveBtn.setOnClickListener(this);

        // Fill the details from saved user details
        userName.setText(SharedDataUtils.getInstance().getSharedDataString("Name"));
        surName.setText(SharedDataUtils.getInstance().getSharedDataString("Surname"));
        emailAddress.setText(SharedDataUtils.getInstance().getSharedDataString("Email"));
        phoneNumber.setText(SharedDataUtils.getInstance().getSharedDataString("Mobile"));
        setUserProfileImage();
        // Only a recreated fragment has a saved state, so a new one keeps the count at 0.
        if(savedInstanceState != null)
            mStackLevel = savedInstanceState.getInt("level");
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A hidden dialog keeps its window; each new view makes its own dialog.
        progressDialog.dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e("Back Stack Level",""+mStackLevel);
        outState.putInt("level", mStackLevel);
    }

    private void setUserProfileImage(){
        // Set Profile Image
        if(!SharedDataUtils.getInstance().getSharedDataString("ProfileImage").equals("null")){
            byte[] imgBytes = Base64.decode(SharedDataUtils.getInstance().getSharedDataString("ProfileImage"),Base64.DEFAULT);
            BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
            sizeOptions.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are decoded, so bmp is not used from this call.
            Bitmap bmp =BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length, sizeOptions);
            Log.d("Bitmap Size","Bitmap is "+sizeOptions.outWidth+"x"+sizeOptions.outHeight);
            // Integer division by 120 targets a width near 120 pixels: 480 wide gives 4, a
            // quarter-size decode; widths under 240 give 0 or 1, which BitmapFactory treats as
            // full size.
            float widthSampling = sizeOptions.outWidth/120;
            sizeOptions.inJustDecodeBounds = false;
            sizeOptions.inSampleSize = (int)widthSampling;
            Log.d("Bitmap Size", "Sample size = "+sizeOptions.inSampleSize);
            bmp = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length,sizeOptions);
            profilePic.setImageBitmap(bmp);
        }
        else{
            profilePic.setImageResource(R.drawable.user_img_placeholder);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){

            case R.id.userprofile_img:
                mStackLevel++;

                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // Any dialog still tagged "dialog" is removed in the same transaction, so two
                // picker dialogs never stack.
                Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                // Back-stacking the transaction lets the back key undo the show and the removal
                // together.
                ft.addToBackStack(null);

                DialogFragment dialogFrag;
                dialogFrag = SelectPicChoiceFragment.newInstance(123);
                // The target lets the dialog hand its choice back through this fragment's
                // onActivityResult.
                dialogFrag.setTargetFragment(this, DIALOG_FRAGMENT);
                dialogFrag.show(ft, "dialog");

                break;

            case R.id.userprofile_save_btn:
                // Update user info
                updateUserInfo();
                // Check if length of change pwd is not empty and its matching with conf pwd
                if(changePwd.getText().length()>0 &&  confPwd.getText().length()>0){
                    if(changePwd.getText().toString().equals(confPwd.getText().toString())){
                        // change password
                        changeUserPassword();
                    }
                    else
                        showToast("Password and confirm password does not match.");
                }

                break;
        }
    }



    private void saveImage(Bitmap thumbnail) {

        folder = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Captures go to an N3TC folder under the shared Pictures directory, created on first use.
        folder = new File(folder, "N3TC");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The name has seconds resolution, "picture" plus 14 digits, so two captures within one
        // second map to the same file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = dateFormat.format(new Date());

        String filename = "picture" + date + ".jpg";

        pictureFile = new File(folder, filename);
        mCurrentUri = Uri.fromFile(pictureFile);

        if (pictureFile != null) {
            // Try-with-resources closes the stream even when compress or flush throws; failures
            // are only logged, and the gallery insert below still runs.
            try (OutputStream outStream = new FileOutputStream(pictureFile)) {

                thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
            } catch (Exception e) {
                Log.e("Error while saving image:", e.getMessage());
            }
            try {
                // Also registers the written file with the MediaStore, using the file name as
                // title and description.
                MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                        pictureFile.getAbsolutePath(), pictureFile.getName(),
                        pictureFile.getName());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // These result codes come from the picture-choice dialog and are checked whatever the
        // request code, so a camera or gallery pick starts here.
        if (resultCode == 105) {
            takePhoto();
        } else if (resultCode == 106) {
            openImage();
        }

        // 108 is the camera request set in takePhoto; the "data" extra holds the small bitmap the
        // camera returns.
        if (requestCode == 108) {
            if (data != null) {
                if (data.hasExtra("data")) {

                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    // A copy of the whole bitmap is made, then written to storage and uploaded.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    saveImage(bitmap);
                    initiateUpload(bitmap);

                }
            }

        } else if (requestCode == 109) {
            if (data != null) {
                // 109 is the gallery request from openImage; the picked content URI is opened
                // through the ContentResolver.
                Uri contentURI = Uri.parse(data.getDataString());
                ContentResolver cr = getActivity().getContentResolver();
                InputStream in = null;
                try {
                    in = cr.openInputStream(contentURI);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at a quarter of each side, so a 4000x3000 picture becomes 1000x750
                // before upload.
                options.inSampleSize = 4;
                // A URI that cannot be opened leaves in null, so nothing is uploaded and no
                // message is shown.
                if (in != null) {
                    Bitmap thumb = BitmapFactory.decodeStream(in, null, options);
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A stream that does not decode passes null here, which initiateUpload turns
                    // into a "No Image Selected" toast.
                    initiateUpload(thumb);
                }
            }
        }

    }

    protected void takePhoto() {

        try {
            //  Create intent to take a picture and return control to the calling application
            Intent imageCaptureIntent = new Intent ( MediaStore.ACTION_IMAGE_CAPTURE);

            // The result comes back to onActivityResult under request code 108.
            startActivityForResult(imageCaptureIntent, 108);
        } catch (ActivityNotFoundException e) {

            Log.e("UserProfile Activity not found exception - No camera: ", e.getMessage().toString());
        } catch (Exception e) {
            Log.e("UserProfile : Cannot make photo: ", e.getMessage());
        }
    }

    private void updateUserInfo(){

        // Build the request body
        JSONObject addData = new JSONObject();
        JSONObject userProfObj = new JSONObject();
        try {
            // UserId is read as an int while MemberId and the form fields go as strings.
            addData.put("MemberId",SharedDataUtils.getInstance().getSharedDataString("MemberId"));
            addData.put("Mobile",phoneNumber.getText().toString());
            addData.put("Email",emailAddress.getText().toString());
            addData.put("UserId",SharedDataUtils.getInstance().getSharedDataInt("UserId"));
            addData.put("Name",userName.getText().toString());
            addData.put("Surname",surName.getText().toString());


            // The nested UserProfile object carries the stored UserId and UserName, not the edited
            // fields.
            userProfObj.put("UserId",SharedDataUtils.getInstance().getSharedDataInt("UserId"));
            userProfObj.put("UserName",SharedDataUtils.getInstance().getSharedDataString("UserName"));

            addData.put("UserProfile",userProfObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }



        // The dialog is not cancelable, so it blocks input until onAPIResponse or onErrorResponse
        // hides it.
        progressDialog.show();

        // Pass the request and param to the server
        N3JSONEngine updateUserInfo = new N3JSONEngine(
                getActivity(), this, "api/Account/UpdateUserPorfile", "parseAddUserDetails",
                null,
                null, true, 1,
                "application/json", "", addData, null);
        updateUserInfo.startFetch();
    }

    private void changeUserPassword(){

        progressDialog.show();

        // Saved current password and user name
        String currPwd = SharedDataUtils.getInstance().getSharedDataString("Password");
        String userName= SharedDataUtils.getInstance().getSharedDataString("UserName");

        // Build the request body
        JSONObject addData = new JSONObject();

        try {
            addData.put("NewPassword",changePwd.getText().toString());
            addData.put("CurrentPassword",currPwd);
            addData.put("UserName",userName);
            // Success is sent as true in the request; the outcome is read from the response's own
            // Success field.
            addData.put("Success", true);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        N3JSONEngine updateUserPwd = new N3JSONEngine(
                getActivity(), this, "api/Account/ChangePassword", "parseResetObject",
                null,
                null, true, 1,
                "application/json", "", addData, null);
        updateUserPwd.startFetch();
    }

    private void openImage() {

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // The result comes back to onActivityResult under request code 109.
            startActivityForResult(intent, 109);
        } catch (ActivityNotFoundException e) {
            Log.e("No gallery: ", e.getMessage());
        }
    }

    private void initiateUpload(Bitmap bmp) {

        if (bmp != null) {

            // Build the request body
            JSONObject body = new JSONObject();

            /****************************************Convert Bitmap to byte array**************************************************/

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 100 keeps full JPEG quality, so the Base64 text is about four thirds of the
            // compressed byte size.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            // Base64.DEFAULT wraps lines every 76 characters, the same flag setUserProfileImage
            // decodes with.
            String imgByteArrString = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

            Log.d("Image byte[] String: ",imgByteArrString);

            try {
                body.put("UserId",SharedDataUtils.getInstance().getSharedDataInt("UserId"));
                body.put("ImageData",imgByteArrString);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Pass the request and param to the server
            N3JSONEngine uploadImage = new N3JSONEngine(
                    getActivity(), this, "api/Account/ProfileImage", "parseAddUserDetails",
                    null,
                    null, true, 1,
                    "application/json", "", body, null);
            uploadImage.startFetch();
            // Shown right after the fetch starts; the response handler hides it.
            progressDialog.show();

        } else
            showToast("No Image Selected For Upload");
    }


    @Override
    public void complete(int code) {

    }

    @Override
    public void onAPIResponse(ResultVO result) {
        // Hidden for every response, so with both save requests in flight the first reply clears
        // the dialog while the second is still pending.
        progressDialog.hide();

        // The image response redraws from the stored ProfileImage string, so the picture changes
        // only if that value was updated before this point.
        if( result.getRequestMethodName().equals("api/Account/ProfileImage")){
            setUserProfileImage();
        }
        else if(result.getRequestMethodName().equals("api/Account/UpdateUserPorfile")){
            // A String result is shown as the message; any other type gives no feedback.
            if(result.getData() instanceof String){
                showToast(result.getData().toString());
            }
            else if(result.getData() instanceof JSONObject){
                showToast("Your details have been updated.");
            }

        }
        else if(result.getRequestMethodName().contains("api/Account/ChangePassword")){
            if(result.getData() instanceof JSONObject){
               JSONObject obj = (JSONObject)result.getData();
                boolean isSuccess = false;
               // A response without a Success key produces no message at all.
               if(obj.has("Success")){
                   try {
                       isSuccess = obj.getBoolean("Success");

                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
                   if(isSuccess) {
                       showToast("Your Password has been changed successfully.");
                       // Return to login
                       LoginFragment loginFrag = new LoginFragment();
                       // After a successful change the user is sent to login with a horizontal
                       // slide.
                       pushView(loginFrag, R.array.slide_horizontal_animation_set, true);
                   }else{
                       showToast("Change Password unsuccessfull. Try again!");
                   }
               }
            }
        }

    }

    @Override
    public void onErrorResponse(ResultVO result) {
        // Any failed request, whichever of the three, ends here with the same message and a log of
        // its error text.
        progressDialog.hide();
        showToast("Server error! Please check your internet connection.");
        Log.e("Error Response in UserProfileFragment: ",result.getErrorMessage());

    }

}
