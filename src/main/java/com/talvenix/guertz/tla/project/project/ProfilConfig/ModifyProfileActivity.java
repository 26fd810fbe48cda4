/*
 * Lets the signed-in user edit their profile: it fills the screen from the "UserInfo" shared
 * preferences, then sends up to three server requests built from what the user entered. A picked
 * or captured picture is shown and then uploaded as Base64 text in onActivityResult. The image_id
 * that upload returns is stored in newPictureId, which can also arrive as an intent extra.
 * submitForm then sends that id along with any password change and any email change, and that
 * email change first asks for the password in a dialog. Each request is an AsyncRequest carrying a
 * RequestCommand callback, and several of them finish the activity when they succeed.
 */
package com.talvenix.guertz.tla.project.project.ProfilConfig;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.talvenix.guertz.tla.project.project.Ip;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.ImageHandling.ImageEncoder;
import com.talvenix.guertz.tla.project.project.Tools.LogicalCode.AsyncRequest;
import com.talvenix.guertz.tla.project.project.Tools.LogicalCode.RequestCommand;
import com.talvenix.guertz.tla.project.project.Tools.Memory.Cache;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.Focus;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.Keyboard;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ModifyProfileActivity extends Activity implements View.OnClickListener {

    ImageView back;
    TextView nom,pw,npw,changePic;
    EditText email,password,confirm;
    Button confirmbtn;
    ImageView picture;
    /**
     * Static, so every instance shares it; onCreate overwrites it from preferences, and
     * isValidEmail compares against it to tell whether the email field was edited.
     */
    static String emailUser;
    /**
     * Also used as the permission request code in setNewPicture, so onRequestPermissionsResult and
     * onActivityResult both match on this value.
     */
    private static final int GALLERY_REQUEST = 1102;
    private static final int CAMERA_PIC_REQUEST = 1101;
    /**
     * The full bitmap from the gallery or camera; it is what gets Base64-encoded and uploaded, not
     * the square crop that is displayed.
     */
    Bitmap newpicture;

    /**
     * Filled either from the launching intent or by a successful upload in onActivityResult; when
     * non-null, submitForm sends it to the server.
     */
    String newPictureId;
    /**
     * Optional message from the launching intent, shown once as a toast when the screen opens.
     */
    String changeEmailStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifier_profil);

        // Name, email, picture URL and token are all read from this preferences file, so the
        // screen shows whatever was last cached there.
        final SharedPreferences sp = this.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

        // Extras are optional; without them both fields stay null and the matching steps below are
        // skipped.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            newPictureId = bundle.getString("newPictureId");
            changeEmailStatus = bundle.getString("changeEmailStatus");
        }
        if (changeEmailStatus!=null){
            Toast.makeText(ModifyProfileActivity.this, changeEmailStatus, Toast.LENGTH_SHORT).show();
        }
        back = (ImageView) findViewById(R.id.back_iv);
        back.setOnClickListener(this);

        email = (EditText) findViewById(R.id.email_et);
        nom = (TextView )findViewById(R.id.nom_et);
        pw =  (TextView)findViewById(R.id.pw_tv);
        npw = (TextView) findViewById(R.id.conf_tv);
        password = (EditText)findViewById(R.id.pw_et);
        confirm = (EditText)findViewById(R.id.conf_et);
        picture = (ImageView)findViewById(R.id.profile_image_iv);
        confirmbtn = (Button)findViewById(R.id.ajour_tv);
        sp.getString("token", null);

        String lastname, firstname, image;
        lastname = sp.getString("lastname", null);
        firstname = sp.getString("firstname", null);
        image = sp.getString("image", null);
        emailUser = sp.getString("email",null);

        nom.setText(firstname + " " + lastname);
        email.setText(emailUser);

        ModifyFonts.SetRegularToTextViews(this,(TextView)findViewById(R.id.nom_tv)
                ,(TextView)findViewById(R.id.email_tv)
                ,(TextView)findViewById(R.id.pw_tv)
                ,(TextView)findViewById(R.id.conf_tv));
        ModifyFonts.SetMediumToTextViews(this,(TextView)findViewById(R.id.modifier_tv));
        ModifyFonts.SetMediumToTextViews(this,(TextView)findViewById(R.id.nom_et));
        ModifyFonts.SetMediumToEditTexts(this,(EditText)findViewById(R.id.pw_et),(EditText)findViewById(R.id.email_et),(EditText)findViewById(R.id.conf_et));

        // One watcher per field, each remembering which view it watches so afterTextChanged can
        // choose which validation to run.
        password.addTextChangedListener(new MyTextWatcher(password));
        confirm.addTextChangedListener(new MyTextWatcher(confirm));

        // Loads the cached picture URL into the avatar asynchronously with Picasso.
        Picasso.with(this).load(image).into(picture);

        confirmbtn.setOnClickListener(this);
        changePic = (TextView)findViewById(R.id.modifier_tv);
        changePic.setOnClickListener(this);



    }

    @Override
    public void onBackPressed() {
        PageStarter.finish(ModifyProfileActivity.this);
    }

    /**
     * Each of the three steps below is checked on its own, so a single tap can start a password
     * request, an email dialog and a picture request at once.
     */
    private void submitForm() {
        String newEmail = email.getText().toString();

        // Both fields need at least two characters. The password field is sent as the current
        // "password" and the confirm field as "newpassword", form-encoded in a PUT body.
        if (confirm.getText().toString().length()>=2 &&  password.getText().toString().length()>=2) {
            try {
                RequestCommand cmd = new RequestCommand() {
                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onSuccess(JSONObject jsonRootObject) throws Exception {


                        // A success toast is shown only for this exact status text; the activity
                        // is also finished here, and again by onPostExecute when the request
                        // reports success.
                        if (jsonRootObject.has("status") && jsonRootObject.getString("status").equals("Password changed successfully!")) {
                            Toast.makeText(ModifyProfileActivity.this, R.string.newpwd, Toast.LENGTH_SHORT).show();
                            PageStarter.finish(ModifyProfileActivity.this);

                        }
                        Log.e("Success", jsonRootObject.toString());
                    }

                    @Override
                    public void onFailure(JSONObject jsonRootObject) throws Exception {
                        if (jsonRootObject.has("message") && jsonRootObject.getString("message").equals("Invalid password.")) {
                            Toast.makeText(ModifyProfileActivity.this, R.string.errorpwd, Toast.LENGTH_SHORT).show();
                        }
                        Log.e("Failure", jsonRootObject.toString());
                    }

                    @Override
                    public void onPostExecute(Boolean Success) {
                        // Success finishes the screen; the keyboard is toggled whatever the
                        // outcome.
                        if (Success) {
                            PageStarter.finish(ModifyProfileActivity.this);
                        }
                        Keyboard.toggle(ModifyProfileActivity.this);
                    }
                };
                AsyncRequest task = new AsyncRequest(this, true, "Modification du mot de passe...");
                // The token is appended to the URL as a query parameter, while the two passwords
                // travel URL-encoded in the request body.
                task.new PUT(Ip.adresse + "/user/changepassword?token="+Cache.getString(ModifyProfileActivity.this,"UserInfo","token"),
                        URLEncoder.encode("password", "UTF-8") + "=" + URLEncoder.encode(password.getText().toString(), "UTF-8") + "&"
                                + URLEncoder.encode("newpassword", "UTF-8") + "=" + URLEncoder.encode(confirm.getText().toString(), "UTF-8")
                        , cmd).execute();
            }
            catch (Exception e) {

            }
        }
        // An email is acted on only if it is non-empty, well formed and different from the stored
        // one, so an untouched field never opens the dialog.
        if (isValidEmail(newEmail)) {
            showChangeEmailDialog(newEmail);
        }
        if (this.newPictureId!=null){
                this.changePicture(newPictureId);
            }
    }

    /**
     * Sends the id of an already uploaded image as "image_id". On success the new profile_image
     * URL from the response's "data" object is written back to the cached "image" entry, so later
     * screens load it.
     */
    private void changePicture(String imageId){
        try {
            Toast.makeText(this, "Does it appear",Toast.LENGTH_LONG);
            RequestCommand cmd = new RequestCommand() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public void onSuccess(JSONObject jsonRootObject) throws Exception {

                    Cache.editString(ModifyProfileActivity.this, "UserInfo", "image", jsonRootObject.getJSONObject("data").getString("profile_image"));
                    Log.d("NewImageUrl",jsonRootObject.getJSONObject("data").getString("profile_image"));
                }

                @Override
                public void onFailure(JSONObject jsonRootObject) throws Exception {

                }

                @Override
                public void onPostExecute(Boolean Success) {
                    // After a successful change the activity is closed, and the new picture shows
                    // wherever the cached "image" URL is next loaded.
                    if (Success) {
                        Toast.makeText(ModifyProfileActivity.this, "Photo modifiée!", Toast.LENGTH_SHORT).show();
                        PageStarter.finish(ModifyProfileActivity.this);
                    }
                }
            };
            AsyncRequest task = new AsyncRequest(this, true, "Modification de votre photo...");
            task.new POST(Ip.adresse + "/user?token="+Cache.getString(ModifyProfileActivity.this,"UserInfo","token")
                    , URLEncoder.encode("image_id", "UTF-8") + "=" + URLEncoder.encode( imageId, "UTF-8")
                    , cmd).execute();
        }
        catch (Exception e) {

        }
    }


    /**
     * The new email is sent only after the user types their password into the custom dialog layout
     * and presses the positive button; the cancel button just closes the dialog.
     */
    public void showChangeEmailDialog(String email) {

        // Copied into a final local so the anonymous callbacks below can capture it.
        final String email2 = email;

        AlertDialog. Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.custom_dialog, null);
        dialogBuilder.setView(dialogView);
        // Read only when the positive button is clicked, so it holds whatever the user typed at
        // that moment.
        final EditText edt = (EditText) dialogView.findViewById(R.id.edit1);
        dialogBuilder.setTitle("Changement du courriel");
        dialogBuilder.setMessage("Vous devez entrer votre mot de passe !");
        dialogBuilder.setPositiveButton("Terminer", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    RequestCommand cmd = new RequestCommand() {
                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onSuccess(JSONObject jsonRootObject) throws Exception {

                            if (jsonRootObject.has("status")) {
                                Toast.makeText(ModifyProfileActivity.this, "Adresse courriel changée!", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(JSONObject jsonRootObject) throws Exception {
                            if (jsonRootObject.has("message")) {
                                Toast.makeText(ModifyProfileActivity.this,  "Mauvais mot de passe!", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onPostExecute(Boolean Success) {
                            // The cached email is updated only when the request succeeds, which
                            // keeps emailUser and the preferences in step with the server.
                            if (Success) {
                                Cache.editString(ModifyProfileActivity.this,"UserInfo","email",email2);
                                PageStarter.finish(ModifyProfileActivity.this);
                            }
                        }
                    };
                    AsyncRequest task = new AsyncRequest(ModifyProfileActivity.this, true, "Changement de l'adresse courriel...");
                    // Sends the new email together with the password from the dialog; an encoding
                    // error is logged and no request is made.
                    task.new PUT(Ip.adresse + "/user/changeemail?token="+Cache.getString(ModifyProfileActivity.this,"UserInfo","token"),
                            URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(email2, "UTF-8") + "&"
                                    + URLEncoder.encode("password", "UTF-8") + "=" + URLEncoder.encode(edt.getText().toString(), "UTF-8")
                            , cmd).execute();
                }
                catch (Exception e){
                    Log.e("ErrorChangeEmail", e.getMessage());
                }
            }
        });
        dialogBuilder.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Le bouton annuler ne fait rien
            }
        });
        AlertDialog b = dialogBuilder.create();
        b.show();


    }



    /**
     * The confirm text is trimmed but the password is not, so password "abc " with confirm "abc "
     * gives "abc" versus "abc " and fails; on failure focus moves to the confirm field.
     */
    private boolean validateConfirmation() {
        String conf = confirm.getText().toString().trim();
        String pw = password.getText().toString();
        if (conf.isEmpty() || !conf.equals(pw)) {
            Focus.request(this, confirm);
            return false;
        }
        return true;
    }

    /**
     * Whitespace-only input counts as empty; focus then moves to the password field.
     */
    private boolean validatePassword() {
        if (password.getText().toString().trim().isEmpty()) {
            Focus.request(this, password);
            return false;
        }
        return true;
    }

    private boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches() && !email.equals(emailUser);
    }

    /**
     * One handler serves the back icon, the submit button and the change-picture label,
     * dispatching on the clicked view's id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                PageStarter.finish(this);
                break;
            case R.id.ajour_tv:
                submitForm();
                break;
            case R.id.modifier_tv:
                // Offers two sources for the new picture: the positive button opens the camera and
                // the negative button opens the gallery.
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("Choisissez");
                dialog.setCancelable(true);
                dialog.setPositiveButton("Prendre une photo", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        setNewPicture();
                    }
                });
                dialog.setNegativeButton("Choisir une photo existante", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        setExistingPicture();
                    }
                });
                AlertDialog alert = dialog.create();
                alert.show();
        }
    }

    /**
     * Lets the user pick from external image storage; the result comes back in onActivityResult
     * under GALLERY_REQUEST.
     */
    private void setExistingPicture() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent,GALLERY_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Resolves the returned content URI to a file path through the DATA column, then decodes
        // that file into newpicture.
        if (requestCode == GALLERY_REQUEST && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
            String picturePath = null;
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // The path stays null if the cursor is empty or has no DATA column.
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    picturePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }

            newpicture  = BitmapFactory.decodeFile(picturePath);
            picture.setImageBitmap(newpicture);


        }

        if (requestCode == CAMERA_PIC_REQUEST && resultCode == RESULT_OK)
        {
            // The camera returns its image as the "data" extra bitmap.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            newpicture = photo;

            // Recadrage carré centré pour l'affichage
            Bitmap croppedthumb;
            // Crops the displayed image to a centred square. For a 160x120 photo the left edge is
            // 160/2 - 120/2 = 20 and the side is 120; for 120x160 the top edge is 20 and the side
            // is 120.
            if (photo.getWidth() >= photo.getHeight()){

                croppedthumb = Bitmap.createBitmap(
                        photo,
                        photo.getWidth()/2 - photo.getHeight()/2,
                        0,
                        photo.getHeight(),
                        photo.getHeight()
                );

            }else{

                croppedthumb = Bitmap.createBitmap(
                        photo,
                        0,
                        photo.getHeight()/2 - photo.getWidth()/2,
                        photo.getWidth(),
                        photo.getWidth()
                );
            }
            photo = croppedthumb;
            picture.setImageBitmap(photo);


        }

        // Only a picture handed back by the gallery or the camera is uploaded
        if (resultCode != RESULT_OK || data == null || (requestCode != GALLERY_REQUEST && requestCode != CAMERA_PIC_REQUEST)) {
            return;
        }
        // Runs after either branch above, uploading the uncropped newpicture as a form-encoded
        // Base64 "image" field.
        try {
            RequestCommand cmd = new RequestCommand() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public void onSuccess(JSONObject jsonRootObject) throws Exception {
                    // Only a response whose "success" flag is true stores the returned image_id;
                    // the id takes effect when the user next submits the form.
                    if(jsonRootObject.getBoolean("success")){
                        newPictureId = jsonRootObject.getString("image_id");
                    }
                    Log.d("Success", jsonRootObject.toString());
                    Toast.makeText(ModifyProfileActivity.this, jsonRootObject.getString("image_id"), Toast.LENGTH_LONG).show();

                }

                @Override
                public void onFailure(JSONObject jsonRootObject) throws Exception {
                    Log.e("Error", jsonRootObject.toString());
                    Toast.makeText(ModifyProfileActivity.this, "Failure", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onPostExecute(Boolean Success) {
                    if (Success){
                        Toast.makeText(ModifyProfileActivity.this, "Post execute", Toast.LENGTH_LONG).show();
                    }
                }
            };
            AsyncRequest task = new AsyncRequest(ModifyProfileActivity.this, true, "Modification de l'image de profil...");
            task.new POST(Ip.adresse + "/upload?token="+Cache.getString(ModifyProfileActivity.this,"UserInfo","token")
                    , URLEncoder.encode("image", "UTF-8") + "=" + URLEncoder.encode(ImageEncoder.getBase64Image(newpicture), "UTF-8")
                    , cmd).execute();
        }
        catch (Exception ex){

        }
    }

    /**
     * Without camera permission it asks for it on API 23 and above, and below that nothing
     * happens. With permission it launches the camera directly.
     */
    private void setNewPicture() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA},CAMERA_PIC_REQUEST);
            }
        } else {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_PIC_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == CAMERA_PIC_REQUEST) {
            // The camera starts only if the first requested permission was granted; a denial
            // leaves the screen unchanged.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_PIC_REQUEST);
            }
        }
    }

    /**
     * Watches one text field and checks it again after every edit.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Any edit in either field resets both fields' text to the same colour.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            password.setTextColor(ContextCompat.getColor(ModifyProfileActivity.this,R.color.cathome));
            confirm.setTextColor(ContextCompat.getColor(ModifyProfileActivity.this,R.color.cathome));
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Validation runs only when the watched view's id matches one of these two layout ids.
            switch (view.getId()) {
                case R.id.input_layout_password:
                    validatePassword();
                    break;
                case R.id.input_layout_passwordConf:
                    validateConfirmation();
                    break;

            }
        }
    }
}
