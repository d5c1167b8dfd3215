package com.quatetia.zonoa;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.quatetia.zonoa.Database.Models.UserInfos;
import com.quatetia.zonoa.Database.Models.Users;
import com.quatetia.zonoa.Register.FormFragment;
import com.quatetia.zonoa.Register.LoginFragment;
import com.quatetia.zonoa.Register.PlayerFormFragment;
import com.quatetia.zonoa.Register.RecoverDialog;
import com.quatetia.zonoa.Register.RecoverFormFragment;
import com.quatetia.zonoa.Register.ShortFormFragment;
import com.quatetia.zonoa.Register.SigninDialog;
import com.quatetia.zonoa.Utils.CustomDialogs.ConfirmDialog;
import com.quatetia.zonoa.Utils.CustomDialogs.EasyDialogInterface;
import com.quatetia.zonoa.network.ApiClient;
import com.quatetia.zonoa.network.ApiService;
import com.quatetia.zonoa.network.ServerResponses.BasicResponse;
import com.quatetia.zonoa.network.ServerResponses.ErrorResponse;
import com.quatetia.zonoa.network.ServerResponses.LoginResponse;
import com.quatetia.zonoa.network.ServerResponses.RegisterErrorResponse;
import com.quatetia.zonoa.network.ServerResponses.RegisterResponse;
import com.quatetia.zonoa.network.ServerResponses.UserInfoResponse;

import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

/**
 * RegisterActivity gere la connexion et l'inscription des membres, tuteurs et etudiants.
 * Les donnees de connexion/inscription sont entrees dans les differents fragments de ce fichier.
 */
public class RegisterActivity extends BasicActivity implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener{

    // Intent codes & bundles
    private static final int SIGNIN_REQUESTCODE = 234;
    /**
     * Key under which the phone number is put in the recover fragment's arguments.
     */
    public static final String RESET_PASSWORD_BUNDLE_KEY = "reset_password_bundle_key";

    // Si l'utilisateur à choisi de se connecter ou de s'inscrire
    // Seule le mode de connexion change le cours du traitement des données;
    private boolean mIsLogin;

    // Si un utilisateur à été connecté avec succes sur le serveur
    private boolean mIsRegistered = false;

    private CardView emailBtn;
    private CardView loginBtn;
    private TextView recoverPasswordBtn;

    // Google sign in object
    private GoogleSignInClient mGoogleSignInClient;

    // Instance des fragments constituant le formulaire d'inscription/connexion des tuteurs et des etudiants
    FormFragment mFormFragment;
    /**
     * Each fragment is created once in onCreate, and the same instance is shown every time, so
     * whatever it holds stays between displays.
     */
    PlayerFormFragment mPlayerFormFragment;
    ShortFormFragment mShortFormFragment;
    LoginFragment mLoginFragment;
    RecoverFormFragment mRecoverFormFragment;

    // Objet import pour les requests HTTP. Une instance du modele Users est remplie et servi a enregistrer les donnees
    private Users mUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Initialisation des fragments
        mFormFragment = new FormFragment();
        mPlayerFormFragment = new PlayerFormFragment();
        mShortFormFragment = new ShortFormFragment();
        mLoginFragment = new LoginFragment();
        mRecoverFormFragment = new RecoverFormFragment();

        // Listener des boutons presents dans le layout de cette classe
        emailBtn = findViewById(R.id.register_email);
        loginBtn = findViewById(R.id.register_login);
        recoverPasswordBtn = findViewById(R.id.register_recover_password);
        emailBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        recoverPasswordBtn.setOnClickListener(this);

        // Creation de l'objet User a remplir
        mUser = new Users();
        // Mode de connexion de l'utilisateur: par defaut false et change a la selection du bouton
        // de connexion lors du processus de login
        mIsLogin = false;

        // Google signin client
        initSignInClient();
        // Chargement des images d'arriere plan pour la vue
        loadImages();
    }


    /**
     * Controller des elements activable sur l'ecran.
     * @param v la vue selectionnee
     */
    @Override
    public void onClick(View v) {
        v.startAnimation(getPopAnim());
        switch (v.getId()) {
            case R.id.register_email:
                // The mode is stored before the dialog opens and is read later by onFormSelected
                // and handleGoogleSignInResult. Whichever button was pressed last decides between
                // the login flow and the registration flow.
                mIsLogin = false;
                showSignInDialog();
                break;
            case R.id.register_login:
                mIsLogin = true;
                showSignInDialog();
                break;
            case R.id.register_recover_password:
                showRecoverDialog();
                break;
        }
    }


    /**
     * Override the back button press event when fragments are present.
     */
    @Override
    public void onBackPressed() {
        // If no more fragments have been added, show confirmation dialog

        if (this.getSupportFragmentManager().getBackStackEntryCount() < 1) {
            // An empty support back stack means no form fragment is on screen, so back asks for
            // confirmation instead of closing. With entries on the stack, back pops the top one.
            showQuitDialog();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Method permettant d'initialiser le client de connexion aux service Google
     */
    private void initSignInClient() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }


    /**
     * Lance le processus de connexion a Google.
     * Fonctionne comme un startActivityForResult, donc on sera en attente de la reponse
     * Google (voir onActivityResult).
     */
    private void signInWithGoogle() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The request code lets onActivityResult tell this result apart from any other.
        startActivityForResult(signInIntent, SIGNIN_REQUESTCODE);
    }


    /**
     * Reponse de Google suite à l'activation du bouton Google pour le login.
     *
     * @param requestCode identifiant de la request envoyé a Google (SIGNIN_REQUESTCODE)
     * @param resultCode status de la reponse: inconu, erreur ou succes
     * @param data informations sur la reponse, contient les donnees recues de Google
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results carrying this request code are handled. Success and failure alike go on to
        // handleGoogleSignInResult.
        if (requestCode == SIGNIN_REQUESTCODE) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        }
    }


    /**
     * Affiche une erreur de connexion a Google si elle est presente.
     *
     * @param connectionResult information sur la request de connexion a Google
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // This only informs the user; no state is changed and nothing is retried.
        Toast.makeText(this, "Impossible de se connecter avec Google.", Toast.LENGTH_SHORT).show();
    }


    /**
     * Traite les donnees recues de Google en s'assurant qu'elles contiennent les informations
     * placees dans le modele Users de Zonoa (courriel, nom et prenom).
     *
     * @param completedTask resultat de la tache envoyee a Google.
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException for any failed sign-in, including a cancelled one.
            // Everything below in the try block therefore runs only with an account in hand.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Remplissage du modele User (mUser) avec les informations recues de Google
            mUser.getUserInfos().setEmail(account.getEmail());
            // The Google values are written into mUser before they are checked. On the error
            // branch below, mUser still holds them, nulls included.
            mUser.getUserInfos().setFirstname(account.getGivenName());
            mUser.getUserInfos().setLastname(account.getFamilyName());

            // Si Google nous renvoi les informations requises par le modele User (mUser)
            // on peut enregistrer l'utilisateur sur les serveurs de Zonoa. Sinon, on affiche un message
            // d'erreur.
            if ((account.getEmail() != null) && (account.getFamilyName() != null)
                    && (account.getGivenName() != null)) {
                // Si l'utilisateur execute la requete de connexion, effectuer directement la demande
                if (mIsLogin) {
                    // Login through Google sends only the email. No password from mUser is used on
                    // this path.
                    postOAuthLoginUser();
                }
                // Sinon, entrer dans le flux d'inscription en envoyant a la fin un POST request
                // avec les information obtenue par Google ET avec les inforamtions obtenues dans le
                // short form.
                else {
                    // Registration does not post yet. The short form collects the remaining
                    // fields, and the later RegisterEvent sends them together with the Google
                    // names and email.
                    showFragment(mShortFormFragment, R.id.register_fragment_container);
                }
            } else {
                // If any one of email, given name or family name is missing, both login and
                // registration stop here.
                Toast.makeText(this, "Impossible de se connecter aux "
                        + "services Google.", Toast.LENGTH_SHORT).show();
            }


        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w("ZZZ", "signInResult:failed code=" + e.getStatusCode());
            // Code 12500: afficher l'erreur liee aux services Google Play.
            if (e.getStatusCode() == 12500){
                // Every other status code is only logged.
                Toast.makeText(this, getString(R.string.error_googleplay), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Initialise les services necessaires a la connexion de l'utilisateur au serveur de Zonoa.
     */
    private void postLoginUser(){
        showProgressDialog(getString(R.string.dialog_wait)); // progress dialog placeholder

        // Definition de l'identifiant pour la connexion. Du a la fonctionnalite de connexion via
        // le pseudo et le courriel, l'API veut un "string" contenant l'identifiant definie ici.
        String identifier = "?";
        if (mUser.getUserInfos().getUsername() != null && !mUser.getUserInfos().getUsername().isEmpty()) {
            identifier = mUser.getUserInfos().getUsername();
        } else if (mUser.getUserInfos().getEmail() != null && !mUser.getUserInfos().getEmail().isEmpty()) {
            identifier = mUser.getUserInfos().getEmail();
        }

        // Creation du service d'interface avec l'API de Zonoa
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<LoginResponse> call = apiService.loginUser(mUser.getAuthorization(),
                identifier, mUser.getPassword());
        //Envoi de la request au serveur
        call.enqueue(new retrofit2.Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Loggin reussi: la reponse contient un token permettant d'authentifier de futures
                // requests au serveur et le contenu du modele Users mapper tel qu'il est présent au serveur
                if (response.isSuccessful() && response.body() != null){
                    // The progress dialog is closed before the profile fetch starts, because that
                    // fetch opens a dialog of its own.
                    closeProgressDialog(); // close progress dialog
                    saveUser(response.body().getUserToken(), response.body().getUser()); // Save user infos

                    // Un utilisateur vient d'etre connecte
                    mIsRegistered = true;
                    // The profile fetch is chained only after the token and the server's UserInfos
                    // have been saved, because it reads the slug and the user type from what was
                    // just stored.
                    getUserInfo(); // Get more info on the user
                }
                // Loggin echoue: la reponse contient un message d'erreur. Faire disparaitre le progressDialog
                // et afficher le message d'erreur. La réponse que retourne le serveur est placé dans
                // un objet ErrorResponse (getMessage())
                else {
                    closeProgressDialog();
                    try {
                        // The error body is read once and parsed in the same step. Malformed JSON
                        // makes Gson throw a RuntimeException. An empty body makes Gson return
                        // null, so getMessage throws. Both cases fall back to the HTTP reason
                        // phrase from response.message().
                        ErrorResponse errorResponse = new Gson().
                                fromJson(response.errorBody().string(), ErrorResponse.class);
                        Toast.makeText(RegisterActivity.this, errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (IOException | RuntimeException e) {
                        Toast.makeText(RegisterActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                closeProgressDialog();
                Toast.makeText(RegisterActivity.this, getString(R.string.error_no_connexion), Toast.LENGTH_SHORT).show();
                Log.d("ZZZ","onFailure: " + t.toString());
            }
        });
    }


    /**
     * Methode appelee si une connexion via les comptes Google est realisee.
     * Imite la méthode postLoginUser(), mais avec le endpoint
     * spécifié dans la classe ApiService.
     */
    private void postOAuthLoginUser() {
        // progress dialog placeholder
        showProgressDialog(getString(R.string.dialog_wait));

        // Si l'adresse courriel de l'utilisateur provenant de Google est valide faire la fonction
        if (mUser.getUserInfos().getEmail() != null && isValidEmail(mUser.getUserInfos().getEmail())) {

            // Nothing is sent unless the Google email passes isValidEmail. The null test before it
            // short-circuits first.
            ApiService apiService = ApiClient.getClient().create(ApiService.class);
            Call<LoginResponse> call = apiService.authLoginUser(mUser.getAuthorization(),
                    mUser.getUserInfos().getEmail());
            call.enqueue(new retrofit2.Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        closeProgressDialog(); // close progress dialog

                        saveUser(response.body().getUserToken(), response.body().getUser());

                        // Un utilisateur vient d'etre connecte
                        mIsRegistered = true;
                        getUserInfo(); // Get more info on the user
                    } else {
                        closeProgressDialog();
                        try {
                            ErrorResponse errorResponse = new Gson().
                                    fromJson(response.errorBody().string(), ErrorResponse.class);
                            Toast.makeText(RegisterActivity.this, errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } catch (IOException | RuntimeException e) {
                            Toast.makeText(RegisterActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    closeProgressDialog();
                    Toast.makeText(RegisterActivity.this, getString(R.string.error_no_connexion), Toast.LENGTH_SHORT).show();
                    Log.d("ZZZ", "onFailure: " + t.toString());
                }
            });
        }
    }


    /**
     * Avant d'obtenir des informations spécifiques aux tuteur, aux membres ou aux etudiant,
     * il est nécessaire d'enregistrer leurs données sur le serveur de Zonoa. Cette méthode
     * envoie une requete au serveur qui va traiter les données de l'utilisateur et les
     * enregistrer si elles sont valides.
     */
    private void registerUser() {
        // Si un utilisateur vient juste de se connecter au serveur Zonoa, on ne veut pas relancer
        // l'inscription, on va directement chercher les informations sur l'utilisateur.
        if (!mIsRegistered) {
            // Differentes fonctions d'inscriptions pour chaque type utilisateur
            switch (mUser.getUserInfos().getUserType()) {
                // The user type must match one of these strings exactly, case included. Any other
                // value shows the user-type error and sends nothing. The type must not be null,
                // because a switch on a null String throws NullPointerException.
                case "student":
                    postRegisterStudent();
                    break;
                case "tutor":
                    postRegisterTutor();
                    break;
                case "member":
                    postRegisterMember();
                    break;
                default:
                    Toast.makeText(this, getString(R.string.error_usertype), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        else {
            // This branch is reached once a login or a registration has already succeeded in this
            // activity. A later RegisterEvent then skips the registration POST and only fetches
            // the profile again.
            getUserInfo();
        }
    }


    /**
     * Envoyer les données de l'utilisateur au serveur pour l'enregistrer comme etudiant.
     * La methode sera appelee depuis registerUser().
     */
    private void postRegisterStudent() {
        showProgressDialog(getString(R.string.dialog_wait)); // progress dialog placeholder
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<RegisterResponse> call = apiService.registerStudent(mUser.getAuthorization(),
                    mUser.getUserInfos().getFirstname(),
                    mUser.getUserInfos().getLastname(),
                    mUser.getUserInfos().getUsername(),
                    mUser.getUserInfos().getEmail(),
                    mUser.getPassword(),
                    mUser.getPasswordConfirm(),
                    mUser.getUserInfos().getPhone(),
                    mUser.getUserInfos().getStudentInfo().getForm());
        call.enqueue(new retrofit2.Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                // Inscription reussi, enregistrement des informations basic sur l'utilisateur
                // Un inscription vient d'etre effectuee
                if (response.isSuccessful()){
                    closeProgressDialog(); // close progress dialog
                    saveUser(response.body().getUserToken(), response.body().getUser()); // Save user infos
                    mIsRegistered = true;
                    getUserInfo(); // Get more info on the user
                } else {
                    // Inscription echouee, probablement a cause d'une des informations invalide.
                    // Noter que les erreurs d'inscription ont une structure differente.
                    closeProgressDialog(); // fermeture du progress dialog
                    try {
                        RegisterErrorResponse errorResponse = new Gson().fromJson(response.errorBody().string(),
                                RegisterErrorResponse.class);
                        // Registration errors use their own shape, and each message in the list
                        // gets its own long toast. If the body cannot be parsed, nothing is shown
                        // to the user and the exception is only printed.
                        for (String err: errorResponse.getRegisterError().getErrors()){
                            Toast.makeText(RegisterActivity.this, err, Toast.LENGTH_LONG).show();
                        }
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                closeProgressDialog();
                Toast.makeText(RegisterActivity.this, getString(R.string.error_no_connexion), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Envoyer les données de l'utilisateur au serveur pour l'enregistrer comme tuteur.
     * La methode sera appelee depuis registerUser().
     */
    private void postRegisterTutor() {
        showProgressDialog(getString(R.string.dialog_wait)); // progress dialog placeholder
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<RegisterResponse> call = apiService.registerTutor(mUser.getAuthorization(),
                mUser.getUserInfos().getFirstname(),
                mUser.getUserInfos().getLastname(),
                mUser.getUserInfos().getUsername(),
                mUser.getUserInfos().getEmail(),
                mUser.getPassword(),
                mUser.getPasswordConfirm(),
                mUser.getUserInfos().getPhone());
        call.enqueue(new retrofit2.Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                // Inscription reussi, enregistrement des informations basic sur l'utilisateur
                // Un inscription vient d'etre effectuee
                if (response.isSuccessful()){
                    closeProgressDialog(); // close progress dialog
                    saveUser(response.body().getUserToken(), response.body().getUser()); // Save user infos
                    mIsRegistered = true;
                    getUserInfo(); // Get more info on the user
                } else {
                    // Inscription echouee, probablement a cause d'une des informations invalide.
                    // Noter que les erreurs d'inscription ont une structure differente.
                    closeProgressDialog(); // fermeture du progress dialog
                    try {
                        RegisterErrorResponse errorResponse = new Gson().fromJson(response.errorBody().string(),
                                RegisterErrorResponse.class);
                        for (String err: errorResponse.getRegisterError().getErrors()){
                            Toast.makeText(RegisterActivity.this, err, Toast.LENGTH_LONG).show();
                        }
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                closeProgressDialog();
                Toast.makeText(RegisterActivity.this, getString(R.string.error_no_connexion),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Envoyer les données de l'utilisateur au serveur pour l'enregistrer comme membre.
     * La methode sera appelee depuis registerUser().
     */
    private void postRegisterMember() {
        showProgressDialog(getString(R.string.dialog_wait)); // progress dialog placeholder
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<RegisterResponse> call = apiService.registerMember(mUser.getAuthorization(),
                mUser.getUserInfos().getFirstname(),
                mUser.getUserInfos().getLastname(),
                mUser.getUserInfos().getUsername(),
                mUser.getUserInfos().getEmail(),
                mUser.getPassword(),
                mUser.getPasswordConfirm(),
                mUser.getUserInfos().getPhone());
        call.enqueue(new retrofit2.Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                // Inscription reussi, enregistrement des informations basic sur l'utilisateur
                // Un inscription vient d'etre effectuee
                if (response.isSuccessful()){
                    closeProgressDialog(); // close progress dialog
                    saveUser(response.body().getUserToken(), response.body().getUser()); // Save user infos
                    mIsRegistered = true;
                    getUserInfo(); // Get more info on the user
                } else {
                    // Inscription echouee, probablement a cause d'une des informations invalide.
                    // Noter que les erreurs d'inscription ont une structure differente.
                    closeProgressDialog(); // fermeture du progress dialog
                    try {
                        RegisterErrorResponse errorResponse = new Gson().fromJson(response.errorBody().string(),
                                RegisterErrorResponse.class);
                        for (String err: errorResponse.getRegisterError().getErrors()){
                            Toast.makeText(RegisterActivity.this, err, Toast.LENGTH_LONG).show();
                        }
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                closeProgressDialog();
                Toast.makeText(RegisterActivity.this, getString(R.string.error_no_connexion), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Une fois que l'utilisateur est inscrit ou connecte sur le serveur de Zonoa, on va chercher
     * d'autres informations sur lui selon son type (tuteur, etudiant, ou membre). La methode
     * verifie le type d'utilisateur et appelle la methode appropriee.
     */
    private void getUserInfo() {
        // Differentes fonctions selon le type d'utilisateur
        switch (mUser.getUserInfos().getUserType()) {
            // Same rule as in registerUser: only "student", "tutor" and "member" lead to a
            // request, and the type must not be null. At this point the type comes from the
            // UserInfos the server returned, since saveUser replaced the local one.
            case "student":
                postGetStudentInfo();
                break;
            case "tutor":
                postGetTutorInfo();
                break;
            case "member":
                postGetMemberInfo();
                break;
            default:
                Toast.makeText(this, getString(R.string.error_usertype), Toast.LENGTH_SHORT).show();
                break;
        }
    }


    /**
     * Acceder au profil de l'etudiant present sur le serveur de Zonoa via une requete
     * de type GET. Si valide, l'objet mUser pourra etre sauvegarder sur les preferences
     * de l'application comme l'utilisateur courant.
     */
    private void postGetStudentInfo() {
        showProgressDialog(getString(R.string.dialog_wait)); // progress dialog placeholder

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<UserInfoResponse> call = apiService.getStudentInfo(mUser.getAuthorization(), mUser.getUserInfos().getSlug());
        call.enqueue(new retrofit2.Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                // Si retrait d'informations sur le compte reussi, le modele Users va contenir
                // toutes les informations courantes de l'utilisateur present sur le serveur Zonoa
                if (response.isSuccessful() && response.body() != null){
                    // The token saved by the earlier login or register callback is passed back
                    // unchanged. This call only swaps in the fuller UserInfos returned by the
                    // profile endpoint.
                    saveUser(mUser.getToken(), response.body().getUserInfo());
                    // finishRegister runs after saveUser, so its write to the preferences is the
                    // last one. The stored user ends up logged in with both passwords blanked.
                    finishRegister(); // terminer la connexion de l'utilisateur
                    launchActivity(InitializeActivity.class); // demarrer l'activite Initialize
                }
                else {
                    // Problemes de connexion au serveur
                    try {
                        ErrorResponse errorResponse = new Gson().
                                fromJson(response.errorBody().string(), ErrorResponse.class);
                        Toast.makeText(RegisterActivity.this, errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (IOException | RuntimeException e) {
                        Toast.makeText(RegisterActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                // This runs after both branches, so the dialog closes on success and on a server
                // error alike. On success it closes only after InitializeActivity has been
                // launched.
                closeProgressDialog();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // A failure here leaves the user saved by the login or register step but not
                // marked as logged in. mIsRegistered stays true, so a new RegisterEvent repeats
                // only this fetch.
                closeProgressDialog();
                Toast.makeText(RegisterActivity.this, getString(R.string.error_no_connexion), Toast.LENGTH_SHORT).show();
                Log.d("ZZZ", "onFailure: " + t.toString());
            }
        });
    }


    /**
     * Acceder au profil du tuteur present sur le serveur de Zonoa via une requete
     * de type GET. Si valide, l'objet mUser pourra etre sauvegarder sur les preferences
     * de l'application comme l'utilisateur courant.
     */
    private void postGetTutorInfo(){
        showProgressDialog(getString(R.string.dialog_wait)); // progress dialog placeholder
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<UserInfoResponse> call = apiService.getTutorInfo(mUser.getAuthorization(), mUser.getUserInfos().getSlug());
        call.enqueue(new retrofit2.Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                // Si retrait d'informations sur le compte reussi, le modele Users va contenir
                // toutes les informations courantes de l'utilisateur present sur le serveur Zonoa
                if (response.isSuccessful() && response.body() != null){
                    saveUser(mUser.getToken(), response.body().getUserInfo());
                    finishRegister(); // terminer la connexion de l'utilisateur
                    launchActivity(InitializeActivity.class); // demarrer l'activite Initialize
                } else {
                    // Problemes de connexion au serveur
                    try {
                        ErrorResponse errorResponse = new Gson().
                                fromJson(response.errorBody().string(), ErrorResponse.class);
                        Toast.makeText(RegisterActivity.this, errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (IOException | RuntimeException e) {
                        Toast.makeText(RegisterActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                closeProgressDialog();
                Toast.makeText(RegisterActivity.this, getString(R.string.error_no_connexion), Toast.LENGTH_SHORT).show();
                Log.d("ZZZ", "onFailure: " + t.toString());
            }
        });
    }


    /**
     * Acceder au profil du membre present sur le serveur de Zonoa via une requete
     * de type GET. Si valide, l'objet mUser pourra etre sauvegarder sur les preferences
     * de l'application comme l'utilisateur courant.
     */
    private void postGetMemberInfo() {
        showProgressDialog(getString(R.string.dialog_wait)); // progress dialog placeholder
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<UserInfoResponse> call = apiService.getMemberInfo(mUser.getAuthorization(), mUser.getUserInfos().getSlug());
        call.enqueue(new retrofit2.Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                // Si retrait d'informations sur le compte reussi, le modele Users va contenir
                // toutes les informations courantes de l'utilisateur présent sur le serveur Zonoa
                if (response.isSuccessful() && response.body() != null){
                    saveUser(mUser.getToken(), response.body().getUserInfo());
                    finishRegister(); // terminer la connexion de l'utilisateur
                    launchActivity(InitializeActivity.class); // demarrer l'activite Initialize
                } else {
                    // Problemes de connexion au serveur
                    try {
                        ErrorResponse errorResponse = new Gson().
                                fromJson(response.errorBody().string(), ErrorResponse.class);
                        Toast.makeText(RegisterActivity.this, errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (IOException | RuntimeException e) {
                        Toast.makeText(RegisterActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                closeProgressDialog();
                Toast.makeText(RegisterActivity.this, getString(R.string.error_no_connexion), Toast.LENGTH_SHORT).show();
                Log.d("ZZZ", "onFailure: " + t.toString());
            }
        });
    }


    /**
     * Envoyer au serveur le numéro de téléphone l'utilisateur pour récupérer son compte.
     * En cas de succes, le fragment de saisie du code et du nouveau mot de passe est affiche.
     *
     * @param phone le numéro de téléphone de l'utilisateur
     */
    private void postRecoverPassword(final String phone){
        showProgressDialog(getString(R.string.dialog_wait)); // progress dialog placeholder
        final ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<BasicResponse> call = apiService.recoverPassword(mUser.getAuthorization(), phone);
        call.enqueue(new retrofit2.Callback<BasicResponse>() {
            @Override
            public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
                // Si la récupération du mot de passe reussi, afficher le message du serveur et
                // le fragment contenant le code de récupération.
                if (response.isSuccessful() && response.body() != null){
                    closeProgressDialog(); // close progress dialog
                    Toast.makeText(RegisterActivity.this, response.body().getMessage(),
                            Toast.LENGTH_SHORT).show();
                    // The phone is passed on so the reset form can send it back along with the
                    // code and the new password.
                    showResetPasswordFragment(phone);
                } else {
                    // Problemes de connexion au serveur
                    closeProgressDialog(); // close progress dialog
                    try {
                        ErrorResponse errorResponse = new Gson().
                                fromJson(response.errorBody().string(), ErrorResponse.class);
                        Toast.makeText(RegisterActivity.this, errorResponse.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    } catch (IOException | RuntimeException e) {
                        Toast.makeText(RegisterActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                closeProgressDialog();
                Toast.makeText(RegisterActivity.this, getString(R.string.error_no_connexion), Toast.LENGTH_SHORT).show();
                Log.d("ZZZ", "onFailure: " + t.toString());
            }
        });
    }


    /**
     * Envoyer au serveur le code, le nouveau mot de passe et sa confirmation.
     *
     * @param phone le numéro de téléphone de l'utilisateur
     * @param code le code de récupération
     * @param password le nouveau mot de passe
     * @param confirm la confirmation du nouveau mot de passe (doit être la même que password)
     */
    private void postResetPassword(final String phone, final String code, final String password,
                                   final String confirm){
        showProgressDialog(getString(R.string.dialog_wait)); // progress dialog placeholder
        final ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<BasicResponse> call = apiService.resetPassword(mUser.getAuthorization(), phone, code, password, confirm);
        call.enqueue(new retrofit2.Callback<BasicResponse>() {
            @Override
            public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
                // Si la réinitialisation du mot de passe reussi, afficher le message du serveur
                if (response.isSuccessful() && response.body() != null){
                    // Only on success are all fragments cleared. On failure the reset form stays
                    // in place so the user can try again.
                    closeProgressDialog(); // close progress dialog
                    Toast.makeText(RegisterActivity.this, response.body().getMessage(),
                            Toast.LENGTH_SHORT).show();

                    // Fermer tous les fragments
                    clearAllFragments();
                }
                // Problemes de connexion au serveur
                else {
                    closeProgressDialog(); // close progress dialog
                    try {
                        ErrorResponse errorResponse = new Gson().
                                fromJson(response.errorBody().string(), ErrorResponse.class);
                        Toast.makeText(RegisterActivity.this, errorResponse.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    } catch (IOException | RuntimeException e) {
                        Toast.makeText(RegisterActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                closeProgressDialog();
                Toast.makeText(RegisterActivity.this, getString(R.string.error_no_connexion), Toast.LENGTH_SHORT).show();
                Log.d("ZZZ", "onFailure: " + t.toString());
            }
        });
    }


    /**
     * Charge les images appropriees dans les ImageView de La vue.
     */
    public void loadImages() {
        ImageView mainBg = findViewById(R.id.register_background);
        ImageView headerImg = findViewById(R.id.register_header_image);
        Glide.with(this).load(R.drawable.main_bg).fitCenter().into(mainBg);
        // The grey tint is set on the ImageView itself, so it applies to whatever image Glide
        // loads into it.
        mainBg.setColorFilter(ContextCompat.getColor(this, R.color.bg_tint_grey));
        Glide.with(this).load(R.drawable.logo_zonoa).fitCenter().into(headerImg);
    }


    /**
     * Retourne l'utilisateur courant (mUser). Objet unique contenant toutes les informations
     * importantes pour les requetes au serveur.
     * @return l'utilisateur courant
     */
    public Users getCurrentUser(){
        // This returns the same instance, not a copy, so whatever callers set on it is what the
        // requests here send.
        return mUser;
    }


    /**
     * Sauvegarde l'utilisateur courant sur les préférences de l'application.
     */
    private void saveUser(String userToken, UserInfos userInfos){
        // The token and UserInfos replace the ones held by mUser. The whole object, passwords
        // included, is then written to the preferences.
        mUser.setToken(userToken);
        mUser.setUserInfos(userInfos);
        getPrefs().setUser(mUser);
    }


    /**
     * Marquer la connexion comme terminee: le premier usage est fait, l'utilisateur est connecte
     * et ses mots de passe sont effaces avant la sauvegarde.
     */
    private void finishRegister(){
        getPrefs().setIsFirstUse(false);
        mUser.setLogIn(true);
        // Both passwords are blanked before the save below, so the stored user holds no password
        // from this point on.
        mUser.setPassword("");
        mUser.setPasswordConfirm("");
        // This write overwrites the copy that saveUser stored just before.
        getPrefs().setUser(mUser);
    }


    /**
     * Afficher la boite de dialogue de connexion/inscription, en retirant l'instance
     * precedente si elle est encore presente.
     */
    private void showSignInDialog(){
        FragmentManager manager = getFragmentManager();
        Fragment frag = manager.findFragmentByTag("signin_dialog_tag");
        // A dialog left under the same tag is removed first, so repeated taps do not stack two
        // dialogs. The tag must match the one passed to show below.
        if (frag != null) {
            manager.beginTransaction().remove(frag).commit();
        }
        SigninDialog signinDialog = SigninDialog.newInstance();
        signinDialog.show(getFragmentManager(), "signin_dialog_tag");
    }


    /**
     * Afficher la boite de dialogue de récupération de mot de passe.
     */
    private void showRecoverDialog() {
        FragmentManager manager = getFragmentManager();
        Fragment frag = manager.findFragmentByTag("recover_dialog_tag");
        // Same removal as for the sign-in dialog, keyed on the recover tag used below.
        if (frag != null) {
            manager.beginTransaction().remove(frag).commit();
        }
        RecoverDialog recoverDialog = RecoverDialog.newInstance();
        recoverDialog.show(getFragmentManager(), "recover_dialog_tag");
    }


    /**
     * Afficher le fragment pour entrer le code de récupération puis le nouveau mot de passe.
     *
     * @param phone le numéro de téléphone de l'utilisateur
     */
    private void showResetPasswordFragment(String phone) {
        Bundle bundle = new Bundle();
        bundle.putString(RESET_PASSWORD_BUNDLE_KEY, phone);
        // The recover fragment is a single instance reused for every attempt. setArguments is only
        // allowed before the fragment's state is saved, so once arguments exist the phone is
        // merged into the existing Bundle. A second request replaces the earlier phone under the
        // same key.
        if (mRecoverFormFragment.getArguments() == null) {
            mRecoverFormFragment.setArguments(bundle);
        } else {
            mRecoverFormFragment.getArguments().putAll(bundle);
        }
        showFragment(mRecoverFormFragment, R.id.register_fragment_container);
    }


    /**
     * Affiche le dialogue de confirmation pour quitter l'inscription.
     */
    private void showQuitDialog(){
        vibrate(getResources().getInteger(R.integer.default_vibration));
        final ConfirmDialog confirmDialog = ConfirmDialog.newInstance("Info", "Quitter l'inscription?", "Oui","Non");
        confirmDialog.setInterface(new EasyDialogInterface() {
            @Override
            public void accept() {
                // Accepting closes the whole activity, not just the current form.
                finish();
            }

            @Override
            public void deny() {
                // Denying only dismisses the dialog and leaves the current screen as it is.
                confirmDialog.getDialog().dismiss();
            }
        });
        confirmDialog.show(getSupportFragmentManager(), null);
    }


    /**
     * Verifie qu'une chaine est une adresse courriel valide.
     *
     * @param target une chaine de caractere supposee etre un courriel.
     * @return true si la chaine n'est pas vide et a le format d'un courriel. False sinon.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) &&
                Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////    REGION: EventBus   ////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Subscribe
    public void onLogin(LoginEvent loginEvent){
        // The handlers use EventBus's default thread mode, so they run on whichever thread posts
        // the event.
        vibrate(30);
        postLoginUser();
    }
    public static class LoginEvent {
        public LoginEvent() {
        }
    }


    @Subscribe
    public void onRegister(RegisterEvent registerEvent){
        vibrate(30);
        registerUser();
    }
    public static class RegisterEvent {
        public RegisterEvent() {
        }
    }


    @Subscribe
    public void onShowRegisterPlayerFragment(ShowRegisterPlayerFragment showRegisterPlayerFragment){
        vibrate(30);
        showFragment(mPlayerFormFragment, R.id.register_fragment_container);
    }
    public static class ShowRegisterPlayerFragment {
        public ShowRegisterPlayerFragment() {
        }
    }


    @Subscribe
    public void onFormSelected(FormSelectedEvent formSelectedEvent){
        vibrate(30);
        // The same dialog leads to different forms. Login mode opens the login fragment; otherwise
        // the full registration form is shown.
        if (mIsLogin){
            showFragment(mLoginFragment, R.id.register_fragment_container);
        } else {
            showFragment(mFormFragment, R.id.register_fragment_container);
        }
    }
    public static class FormSelectedEvent{
        public FormSelectedEvent(){

        }
    }


    @Subscribe
    public void onGoogleSelected(GoogleSelectedEvent googleSelectedEvent){
        vibrate(30);
        signInWithGoogle();
    }
    public static class GoogleSelectedEvent {
        public GoogleSelectedEvent() {
        }
    }


    public static class FacebookSelectedEvent {
        public FacebookSelectedEvent() {
        }
    }


    @Subscribe
    public void onRecoverPassword(RecoverPasswordEvent recoverPasswordEvent){
        vibrate(30);
        postRecoverPassword(recoverPasswordEvent.getPhone());
    }


    public static class RecoverPasswordEvent{
        private String mPhone;

        public RecoverPasswordEvent(String phone){
            mPhone = phone;
        }

        public String getPhone(){
            return mPhone;
        }
    }


    @Subscribe
    public void onResetPassword(ResetPasswordEvent resetPasswordEvent){
        vibrate(30);
        postResetPassword(resetPasswordEvent.getPhone(), resetPasswordEvent.getCode(),
                resetPasswordEvent.getPassword(), resetPasswordEvent.getConfirm());
    }


    public static class ResetPasswordEvent{
        private String mCode;
        private String mPassword;
        private String mConfirm;
        private String mPhone;

        /**
         * The parameters come in the order phone, code, password, confirm. onResetPassword passes
         * them to postResetPassword in that same order.
         */
        public ResetPasswordEvent(String phone, String code, String password, String confirm){
            mCode = code;
            mPassword = password;
            mConfirm = confirm;
            mPhone = phone;
        }

        public String getCode() {
            return mCode;
        }


        public String getPassword() {
            return mPassword;
        }


        public String getConfirm() {
            return mConfirm;
        }

        public String getPhone() {
            return mPhone;
        }
    }
}
