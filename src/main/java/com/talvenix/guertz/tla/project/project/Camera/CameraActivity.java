/*
 * Shows a question's statement and lets the player answer it with a photo. A tap on the photo area
 * opens the system camera, and asks for the camera permission first when it is missing. The
 * returned thumbnail is displayed, Base64-encoded and posted to the upload endpoint with the
 * cached token. sendAnswer then posts the image id from that reply to the question's endpoint.
 * newPictureId carries the id from the upload callback to sendAnswer, and the code relies on
 * onSuccess setting it before onPostExecute reads it.
 */
package com.talvenix.guertz.tla.project.project.Camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Ip;
import com.talvenix.guertz.tla.project.project.Jeu.Jeu.JeuObject;
import com.talvenix.guertz.tla.project.project.Jeu.Jeu.TypeObject;
import com.talvenix.guertz.tla.project.project.Jeu.Question.JeuMerciActivity;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.ImageHandling.ImageEncoder;
import com.talvenix.guertz.tla.project.project.Tools.LogicalCode.AsyncRequest;
import com.talvenix.guertz.tla.project.project.Tools.LogicalCode.RequestCommand;
import com.talvenix.guertz.tla.project.project.Tools.Memory.Cache;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Photo answer of the game: takes a picture with the device's camera, uploads it, then sends its
 * image id as the answer. The answer then waits for approval, as a short answer does.
 */
public class CameraActivity extends AppCompatActivity {

    /**
     * One request code serves both the permission request and the capture intent, so each result
     * callback recognises this flow by the same value.
     */
    private static final int CAMERA_PIC_REQUEST = 1101;

    /**
     * Passed on to the thanks screen as the "jeu" extra.
     */
    JeuObject jeu;
    /**
     * The question being answered; it gives the statement shown and the id used in the answer's
     * URL.
     */
    TypeObject type;
    ImageView photo;
    /**
     * Thumbnail returned by the camera, kept after display so it can be encoded for upload.
     */
    Bitmap newpicture;
    /**
     * Set by the upload callback; it is null when the server reported no success, which stops the
     * answer from being sent.
     */
    String newPictureId;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // There is no null check, so a missing "question" extra makes the getStatement call below
        // throw.
        type = (TypeObject) getIntent().getSerializableExtra("question");
        jeu = (JeuObject) getIntent().getSerializableExtra("jeu");
        TextView question = (TextView) findViewById(R.id.question_tv);
        ModifyFonts.SetLightToTextViews(this, question);
        question.setText(type.getStatement());
        photo = (ImageView) findViewById(R.id.photo_iv);
        ((RelativeLayout) findViewById(R.id.photo_rl)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                setNewPicture();
            }
        });
    }

    private void setNewPicture() {
        // With the permission granted the camera opens at once; otherwise the permission is
        // requested and onRequestPermissionsResult opens the camera if the user accepts.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Activity.requestPermissions exists only from API 23, so on older versions this
            // branch asks nothing and the tap has no effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.requestPermissions(
                        new String[]{Manifest.permission.CAMERA},
                        CAMERA_PIC_REQUEST);
            }
        } else {
            // Without EXTRA_OUTPUT, the camera app returns only a small thumbnail bitmap in the
            // result's "data" extra, which is what onActivityResult reads.
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PIC_REQUEST) {
            // Only the camera permission was asked for, so index 0 holds its answer; an empty
            // array, as for an interrupted request, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // A cancelled capture ends here and leaves the previous picture and id as they were.
        if (requestCode == CAMERA_PIC_REQUEST && resultCode == Activity.RESULT_OK) {
            newpicture = (Bitmap) imageReturnedIntent.getExtras().get("data");
            photo.setImageBitmap(newpicture);
            try {
                // The body is form-encoded as image=<URL-encoded Base64 of the thumbnail>, and the
                // token goes in the query string.
                new AsyncRequest(this, true, "Envoi de votre photo...").new POST(Ip.adresse + "/upload?token="
                        + Cache.getString(this, "UserInfo", "token"),
                        URLEncoder.encode("image", "UTF-8") + "=" + URLEncoder.encode(ImageEncoder.getBase64Image(newpicture), "UTF-8"),
                        new RequestCommand() {
                            @Override
                            public void onSuccess(JSONObject response) throws Exception {
                                // Example: {"success":true,"image_id":"42"} stores "42", while
                                // {"success":false} stores null.
                                newPictureId = response.getBoolean("success") ? response.getString("image_id") : null;
                            }

                            @Override
                            public void onFailure(JSONObject response) throws Exception {
                            }

                            @Override
                            public void onPostExecute(Boolean success) {
                                // Both a completed request and an id are required, so a refused
                                // upload shows the same error toast as a failed request.
                                if (success && newPictureId != null) {
                                    sendAnswer();
                                } else {
                                    Toast.makeText(CameraActivity.this, "An error has occurred, reponse", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onPreExecute() {

                            }
                        }).execute();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sends the uploaded picture as the answer; on the server's "sent" status the thanks screen
     * follows, as for a short answer.
     */
    private void sendAnswer() {
        try {
            // Posts to /question/<question id>?token=<token> with the form body image_id=<uploaded
            // id>.
            new AsyncRequest(this, true, "Verification en cours...").new POST(Ip.adresse + "/question/" + type.getId() + "?token="
                    + Cache.getString(this, "UserInfo", "token"),
                    URLEncoder.encode("image_id", "UTF-8") + "=" + URLEncoder.encode(newPictureId, "UTF-8"),
                    new RequestCommand() {
                        @Override
                        public void onSuccess(JSONObject response) throws Exception {
                            // Only this exact status sentence counts as accepted; any other status
                            // text is reported as an answer already given.
                            if (response.getString("status").equals("Your answer was sent, we will get back to you shortly!")) {
                                Intent merci = new Intent(CameraActivity.this, JeuMerciActivity.class);
                                merci.putExtra("back", true);
                                merci.putExtra("jeu", jeu);
                                merci.putExtra("long", true);
                                merci.putExtra("repondu", true);
                                merci.putExtra("rep", "En attente");

                                PageStarter.startActivityEnter(CameraActivity.this, merci);
                            } else {
                                Toast.makeText(CameraActivity.this, "Vous avez déjà repondu à cette question", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(JSONObject response) throws Exception {
                        }

                        @Override
                        public void onPostExecute(Boolean success) {
                            // Only a failed request shows the error toast here; a completed one
                            // with another status was already handled in onSuccess.
                            if (!success) {
                                Toast.makeText(CameraActivity.this, "An error has occurred, reponse", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onPreExecute() {

                        }
                    }).execute();
        } catch (Exception e) {
        }
    }
}
