/*
 * Gate screen shown before the app's features. onCreate reads the stored login type and either
 * forwards straight on (type None) or shows a pattern view or a password/PIN field.
 * btnLoginonClick then routes to SignUp when no credential is stored, or to SignIn otherwise. A
 * wrong entry goes to the static HackAttempt, which uses the camera opened by initCamera and the
 * static mPicture callback to save a photo and record the attempt. Camera, preview and the last
 * wrong entry live in static fields so those static paths can reach them. MyAsyncTask posts
 * recovery data over HTTP on a background thread.
 */
package com.valmetec.settings.stealthmode;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valmetec.more.CameraPreview;
import com.valmetec.more.HackAttemptMethods;
import com.valmetec.settings.securitycredentials.ConfirmLockPatternView;
import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.valmetec.lockcontacts.MainFeatureActivity;
import net.valmetec.lockcontacts.MessageBroadCast;
import net.valmetec.lockcontacts.R;
import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.Utilities.Utilites;
import net.valmetec.lockcontacts.entities.ImportContactEnt;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class StealthModeLoginActivity extends Activity {
	
	/**
	 * Static so the static HackAttempt and mPicture can pass a Context when recording an attempt;
	 * onCreate sets it to the newest instance.
	 */
	public static Context context;
	Context con;
	private ImageButton btnLogin;
	ArrayList<ImportContactEnt> importContactEntList;
	static EditText txtPassword;
	/**
	 * Holds the first entry during SignUp, between the enter and confirm steps; empty means the
	 * first step has not been passed yet.
	 */
	String password = "";
	String LoginOption = "";
	SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences;
	protected ConfirmLockPatternView confirmLockPatternView;
	private TextView lbl_App_Name;
	private TextView lbl_App_Version;
	private TextView txtforgotpattern; 
	StealthModeSharedPreferences stealthModeSharedPreferences;
	public static CameraPreview mCameraPreview;
	/**
	 * SignIn sets this before HackAttempt runs, and the camera callback reads it later, so it
	 * holds the most recent wrong entry.
	 */
	public static String wrongPassword = "";
	static int hackAttemptCount = 0;
	/**
	 * Path of the last photo saved by mPicture, reset to empty when writing the file fails.
	 */
	static String hackAttemptPath = "";
	public static Camera mCamera;
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		context = this;		
		Common.Isfreshlogin = true;
		Common.IsAppDeactive=true;
		Utilites.LoadImportContacts(this.getApplicationContext());
		
		stealthModeSharedPreferences = StealthModeSharedPreferences.GetObject(this.getApplicationContext());
		// The stealth flag is copied into Common here and into SecurityCredentialsCommon below, so
		// both shared flags agree.
		Common.IsStealthModeOn = stealthModeSharedPreferences.GetIsStealthModeOn();
		
		securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences.GetObject(this.getApplicationContext());
		// The count is loaded here so SignIn can increment it and write it back.
		Common.loginCount = securityCredentialsSharedPreferences.GetRateCount();
		
		LoginOption=securityCredentialsSharedPreferences.GetLoginType();
		StealthModeSharedPreferences stealthModeSharedPreferences=StealthModeSharedPreferences.GetObject(this.getApplicationContext());
			SecurityCredentialsCommon.IsStealthModeOn=stealthModeSharedPreferences.GetIsStealthModeOn();
		
		// With login type None the screen forwards at once, to Common.CurrentActivity's class when
		// one is remembered, otherwise to MainFeatureActivity.
		if(SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption))
		{
			Common.IsAppDeactive=false;
			if (Common.CurrentActivity != null && !Common.CurrentActivity.equals(MainFeatureActivity.class)) 
			{
				Intent intent = new Intent(StealthModeLoginActivity.this, Common.CurrentActivity.getClass());
				
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				finish();
			}
			else
			{
				Intent intent = new Intent(StealthModeLoginActivity.this, MainFeatureActivity.class);			
				
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				finish();
			}
		}
		else
		{
			if(SecurityCredentialsCommon.LoginOptions.Pattern.toString().equals(LoginOption))
			{
				// The pattern layout replaces the one set above, and the stored credential is
				// copied into the shared SecurityCredentialsCommon.PatternPassword.
				setContentView(R.layout.pattern_login_activity);
				confirmLockPatternView = (ConfirmLockPatternView)findViewById(R.id.pattern_view);
				
				txtforgotpattern=(TextView)findViewById(R.id.lblforgotpattern);
				
				SecurityCredentialsCommon.PatternPassword = securityCredentialsSharedPreferences.GetSecurityCredential();
				confirmLockPatternView.setPracticeMode(true);
				confirmLockPatternView.invalidate();
			}
			else
			{
				setContentView(R.layout.login_activity);
				Typeface font = Typeface.createFromAsset( getAssets(), "ebrima.ttf" );
				lbl_App_Name=(TextView)findViewById(R.id.lbl_App_Name);
				lbl_App_Version=(TextView)findViewById(R.id.lbl_App_Version);
				lbl_App_Name.setTypeface(font, Typeface.BOLD);
				lbl_App_Version.setTypeface(font);
				
				txtPassword = (EditText) findViewById(R.id.txtPassword);
				btnLogin = (ImageButton) findViewById(R.id.btnLogin);
				
				// An empty stored credential means none has been set yet, so the hint asks for a
				// new PIN or password, and a click will run SignUp.
				if(securityCredentialsSharedPreferences.GetSecurityCredential().length() == 0)
				{
					if(SecurityCredentialsCommon.LoginOptions.Pin.toString().equals(LoginOption))
					{
						txtPassword.setHint(R.string.lblsetting_SecurityCredentials_SetyourPin);
					}
					else
					{
						txtPassword.setHint(R.string.lblsetting_SecurityCredentials_SetyourPassword);
					}
				}
				
				// PIN mode limits input to digits and masks them; its hint is set here after any
				// set-your-PIN hint above.
				if(SecurityCredentialsCommon.LoginOptions.Pin.toString().equals(LoginOption))
				{
					txtPassword.setHint(R.string.lbl_Enter_pin);
					txtPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
					txtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
			
			Bundle extras = getIntent().getExtras();
			if(extras != null)
			{
				// An intent whose EXIT extra is true closes the screen right after it is built.
				if(getIntent().getBooleanExtra("EXIT", false)){finish();}
			}
		}
		// Runs on every path, including the None path that has already called finish; onDestroy
		// then frees the camera.
		initCamera();
	}
	
	/**
	 * The stored credential decides the route: non-empty checks the entry, empty starts the
	 * two-step creation.
	 */
	public void btnLoginonClick(View v)
	{		
		if(securityCredentialsSharedPreferences.GetSecurityCredential().length() > 0){SignIn();}
		else{SignUp();}
	}
	
	private void SignUp()
	{
		// Two presses. The first accepts an entry of at least 4 characters and asks for
		// confirmation; the second saves it only if it is identical. Example: "1234" then "1243"
		// clears the field and keeps "1234" waiting for a matching confirmation, while "12" is
		// rejected with the length toast.
		if(password.length() == 0)
		{
			if(txtPassword.getText().length() >= 4)
			{
				password = txtPassword.getText().toString();
				txtPassword.setText("");
				txtPassword.setHint(R.string.lblsetting_SecurityCredentials_Confirmpassword);
			}
			else
			{
				Toast.makeText(getApplicationContext(), 
						R.string.lbl_Login_Password_Limit, 
						Toast.LENGTH_SHORT).show();
			}
		}
		else
		{	
			if(txtPassword.getText().toString().contentEquals(password))
			{
							// After this the stored credential is non-empty, so later clicks go to
							// SignIn.
							securityCredentialsSharedPreferences.SetSecurityCredential(password);
							Common.IsAppDeactive=false;
							Toast.makeText(getApplicationContext(), 
									R.string.lbl_Signup_Successful, 
									Toast.LENGTH_SHORT).show();
							Intent i = new Intent(getApplicationContext(), MainFeatureActivity.class);
							startActivity(i);
							finish();
							overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
			else
			{
				txtPassword.setText("");
				Toast.makeText(getApplicationContext(), 
						R.string.lbl_Password_doesnt_match, 
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void SignIn()
	{
		// An empty entry only shows a please-enter toast; no attempt is recorded.
		if(txtPassword.getText().toString().length() > 0)
		{
				securityCredentialsSharedPreferences.GetEmail();
				if(securityCredentialsSharedPreferences.GetSecurityCredential().equals(txtPassword.getText().toString()))
				{
					// Each success increments the shared count and writes it back as the rate
					// count.
					Common.loginCount++;
					securityCredentialsSharedPreferences.SetRateCount(Common.loginCount);
					// When the app was sent away, this returns to the activity the user was on
					// instead of the main screen.
					if(Common.IsAppDeactive && Common.CurrentActivity != null)
					{
						Intent intFeatures = new Intent(StealthModeLoginActivity.this, Common.CurrentActivity.getClass());
						
						startActivity(intFeatures);
						finish();
					}
					else
					{
						Intent i = new Intent(StealthModeLoginActivity.this, MainFeatureActivity.class);
						startActivity(i);
						finish();
						overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
					}
				}
				else
				{
					// Stored before HackAttempt because the photo callback reads it later on
					// another thread.
					wrongPassword  = txtPassword.getText().toString();
					HackAttempt();
							
					txtPassword.setText("");
					if(SecurityCredentialsCommon.LoginOptions.Pin.toString().equals(LoginOption))
					{
						Toast.makeText(getApplicationContext(), 
								R.string.lbl_Invalid_pin, 
								Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(getApplicationContext(), 
								R.string.lbl_Invalid_password, 
								Toast.LENGTH_SHORT).show();
					}
				}
		}
		else
		{
			if(SecurityCredentialsCommon.LoginOptions.Pin.toString().equals(LoginOption))
			{
				Toast.makeText(getApplicationContext(), 
						R.string.lbl_Please_enter_pin, 
						Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(getApplicationContext(), 
						R.string.lbl_Please_enter_password, 
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
/**
 * Records a failed entry. With a camera, a new thread spins until IsPreviewStarted is true, then
 * requests one picture whose data goes to mPicture, which does the recording; any exception on
 * that thread is dropped. Without a camera, the attempt is recorded at once with an empty photo
 * path.
 */
public static void HackAttempt()
{
	if(mCamera != null)
	{
		Thread  thread = new Thread(  )  {
		    
	    @Override
	    public void run() {
	    	Boolean isPr=true;
	    	
	    	try 
	    	{	    		
					// Wait until the camera preview is running, then take a single picture
					while(isPr)
					{
						if(SecurityCredentialsCommon.IsPreviewStarted)
			    		{
							mCamera.takePicture( null, null, mPicture);
							isPr=false;
			    		}
					}
	    	} 
	    	catch (Exception e) 
	    	{
	    	}
	    } 
	  };


	thread.start( );
		
	}
	else{HackAttemptMethods.AddHackAttempToSharedPreference(context,wrongPassword,"");}
}


/**
 * Writes the JPEG bytes to a new UUID-named file under Common.StoragePath plus
 * Common.HackAttempts, creating the folder first, then records the wrong entry with that file's
 * path.
 */
static Camera.PictureCallback mPicture = new Camera.PictureCallback() {
	
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		
		File pictureFiledir = new File(Common.StoragePath+Common.HackAttempts);		
		if(!pictureFiledir.exists()){
			pictureFiledir.mkdirs();
		}
		
		UUID uuid=UUID.randomUUID();
		String randomUUIDString=uuid.toString();
		
		File pictureFile = new File(Common.StoragePath + Common.HackAttempts+ randomUUIDString+".jpg");
		hackAttemptPath = Common.StoragePath + Common.HackAttempts+ randomUUIDString+".jpg";
		
		
		if(!pictureFile.exists()){			
			try {
				pictureFile.createNewFile();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		}
		if (pictureFile == null){
	        return;
	    }

	    FileOutputStream fos = null;
	    try {
	        fos = new FileOutputStream(pictureFile);
	        fos.write(data);
	    } catch (FileNotFoundException e) {
	        // The attempt is still recorded below, but with an empty path.
	        hackAttemptPath = "";
	    } catch (IOException e) {
	        hackAttemptPath = "";
	    } finally {
	        if (fos != null) { try { fos.close(); } catch (IOException e) { } }
	    }
	    // The attempt is kept even when its photo could not be written
	    HackAttemptMethods.AddHackAttempToSharedPreference(context,wrongPassword,hackAttemptPath);
		// takePicture stops the preview; restarting it lets later wrong entries take photos too.
		camera.startPreview();
	}
};

/**
 * Opens the front camera when exactly two cameras exist, the back one when there is one, and none
 * for any other count. It then attaches a CameraPreview to camera_preview and marks the preview as
 * started. Camera.getNumberOfCameras needs API 9, hence the GINGERBREAD check.
 */
private void initCamera() {
	try {
		PackageManager packageManager = getPackageManager();
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ) {
			if ( packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) ){ 
				if(Camera.getNumberOfCameras() == 2) {
					mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
				} else if(Camera.getNumberOfCameras() == 1) {
					mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
				}
				if( mCamera!=null ){
					mCameraPreview = new CameraPreview( this, mCamera );
					FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
					preview.addView(mCameraPreview);
					SecurityCredentialsCommon.IsPreviewStarted=true;
				}
					
			}
		}
	} catch ( Exception e ) {
		// Any failure to open or attach the camera clears the flag.
		SecurityCredentialsCommon.IsPreviewStarted=false;
	}		
}

	@Override
	protected void onPause() {
		
		super.onPause();
		// onResume sets isAppOpen back to true.
		Common.isAppOpen=false;
		Common.IsMainFeatureActivity=false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Free the camera this screen opened, also when its preview never showed (the screen finished at once)
		if (mCameraPreview != null && mCameraPreview.getContext() == this) {
			// mCamera and mCameraPreview are static, so the getContext check keeps this from
			// releasing a camera that a newer instance opened.
			mCameraPreview.getHolder().removeCallback(mCameraPreview);
			mCamera.release();
			mCamera = null;
		}
	}
	@Override
	protected void onResume() {
		
		super.onResume();
		
		
		Common.isAppOpen=true;
		
		// On KitKat and later the MessageBroadCast receiver is disabled while this screen is
		// shown; DONT_KILL_APP keeps the process alive through the change.
		if( Build.VERSION.SDK_INT  >= Build.VERSION_CODES.KITKAT)
		{
			
			ComponentName receiver = new ComponentName(getApplicationContext(), MessageBroadCast.class);
			PackageManager pm = getPackageManager();

			pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
         
        switch(keyCode)
        {
            
            // Back closes every activity in this task and marks the app deactivated, so the next
            // login returns to Common.CurrentActivity; the key is still passed on to the default
            // handling.
            case KeyEvent.KEYCODE_BACK:
               
            	Common.IsAppDeactive=true;
            	finishAffinity();
                
            	break;
        }
        return super.onKeyDown(keyCode, event);  // pass on to be processed as normal
    }
	
	
	/**
	 * Background recovery request: the params are password, email and password type, in that
	 * order, and the Double result is always null.
	 */
	private class MyAsyncTask extends AsyncTask<String, Integer, Double>
	{
		
		@Override
		protected Double doInBackground(String... params) 
		{
			
			postData(params[0],params[1],params[2]);
			return null;
		}

		@Override
		protected void onPostExecute(Double result)
		{
			// The message is picked from LoginOption; nothing from the server reply reaches this
			// method.
			if(SecurityCredentialsCommon.LoginOptions.Password.toString().equals(LoginOption))
			{
				Toast.makeText(getApplicationContext(), "Password has been Sent", Toast.LENGTH_LONG).show();
			}
			else if(SecurityCredentialsCommon.LoginOptions.Pin.toString().equals(LoginOption))
			{
				Toast.makeText(getApplicationContext(), "Pin has been Sent" , Toast.LENGTH_LONG).show();
			}
			else if(SecurityCredentialsCommon.LoginOptions.Pattern.toString().equals(LoginOption))
			{
				Toast.makeText(getApplicationContext(), "Pattern has been Sent", Toast.LENGTH_LONG).show();
			}
			
	    }
	    
	    /**
	     * Sends a form-encoded POST with AppType, Email, Pass and PassType; protocol and I/O
	     * errors are printed and swallowed.
	     */
	    public void postData(String password,String email,String passwordType) 
	    {
	        HttpClient httpclient = new DefaultHttpClient();	         
	        HttpPost httppost = new HttpPost("https://recovery.example/php/web/FLPhoneUsersPwdRecovery.php");
	        try 
	        {
	        	final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
	        	nameValuePairs.add(new BasicNameValuePair("AppType", "FL1.0 - Android"));
	        	nameValuePairs.add(new BasicNameValuePair("Email", email));
	        	nameValuePairs.add(new BasicNameValuePair("Pass", password));
	        	nameValuePairs.add(new BasicNameValuePair("PassType", passwordType));
	            
	            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

	            HttpResponse response = httpclient.execute(httppost);
	            StringBuilder total = inputStreamToString(response.getEntity().getContent());
	            
	            total.toString().equalsIgnoreCase("Successfully");
	           
	        } catch (ClientProtocolException e)
	        {            
	            
	            e.printStackTrace();
	        } catch (IOException e) {
	            
	            e.printStackTrace();
	        }
	    }

		/**
		 * Reads the stream to its end and joins lines without separators, so "a\nb" becomes "ab";
		 * on a read error it returns what was read so far.
		 */
		private StringBuilder inputStreamToString(InputStream is) {
		    String rLine = "";
		    StringBuilder answer = new StringBuilder();

		    BufferedReader rd = new BufferedReader(new InputStreamReader(is));

		    try {
		        while ((rLine = rd.readLine()) != null) {
		            answer.append(rLine);
		        }
		    }
		    catch (IOException e) {
		        e.printStackTrace();
		    }
		    return answer;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			
			
		}

	    
	}
	
	
}
