package com.quatetia.zonoa.network;

import com.quatetia.zonoa.Database.Models.ContactsList;
import com.quatetia.zonoa.Database.Models.GameDataList;
import com.quatetia.zonoa.network.ServerResponses.AcceptInvitationResponse;
import com.quatetia.zonoa.network.ServerResponses.BasicResponse;
import com.quatetia.zonoa.network.ServerResponses.ContactsResponse;
import com.quatetia.zonoa.network.ServerResponses.GetInvitationsResponse;
import com.quatetia.zonoa.network.ServerResponses.GetRankingResponse;
import com.quatetia.zonoa.network.ServerResponses.LoginResponse;
import com.quatetia.zonoa.network.ServerResponses.NotificationsResponse;
import com.quatetia.zonoa.network.ServerResponses.PostBootDataResponse;
import com.quatetia.zonoa.network.ServerResponses.PreBootDataResponse;
import com.quatetia.zonoa.network.ServerResponses.RegisterResponse;
import com.quatetia.zonoa.network.ServerResponses.SendInvitationResponse;
import com.quatetia.zonoa.network.ServerResponses.SendScoresResponse;
import com.quatetia.zonoa.network.ServerResponses.SubscribeResponse;
import com.quatetia.zonoa.network.ServerResponses.UploadImageResponse;
import com.quatetia.zonoa.network.ServerResponses.UserInfoResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * The app's server API. The first argument of every call made after the boot download is the
 * Authorization header ("Bearer <token>", Users.getAuthorization()); the calls made before login
 * send "Bearer null", which the server ignores. Form fields use the models' JSON keys.
 */
public interface ApiService
{
    // Boot and content.

    @GET("api/boot")
    Call<PreBootDataResponse> getPreBootData();

    /**
     * The content download that InitializeActivity stores: the tables plus modes, subscriptions
     * and prices. It sends the logged-in user's header, unlike getPreBootData, which sends none.
     */
    @GET("api/content")
    Call<PostBootDataResponse> getPostBootData(@Header("Authorization") String _auth);

    // Accounts.

    /** The identifier is a username or an e-mail. */
    @FormUrlEncoded
    @POST("api/login")
    Call<LoginResponse> loginUser(@Header("Authorization") String _auth,
                                  @Field("login") String _identifier,
                                  @Field("password") String _password);

    /**
     * Google login sends only the e-mail, no password; the answer has the same type as loginUser.
     */
    @FormUrlEncoded
    @POST("api/login/google")
    Call<LoginResponse> authLoginUser(@Header("Authorization") String _auth,
                                      @Field("email") String _email);

    /**
     * classe_id is a Forms id; only student registration and student updates carry a class.
     * password_confirm is sent as typed, next to password.
     */
    @FormUrlEncoded
    @POST("api/students")
    Call<RegisterResponse> registerStudent(@Header("Authorization") String _auth,
                                           @Field("firstname") String _firstname,
                                           @Field("lastname") String _lastname,
                                           @Field("username") String _username,
                                           @Field("email") String _email,
                                           @Field("password") String _password,
                                           @Field("password_confirm") String _passwordConfirm,
                                           @Field("phone") String _phone,
                                           @Field("classe_id") int _form);

    /**
     * Tutors register without a class; the fields and their order match registerMember.
     */
    @FormUrlEncoded
    @POST("api/tutors")
    Call<RegisterResponse> registerTutor(@Header("Authorization") String _auth,
                                         @Field("firstname") String _firstname,
                                         @Field("lastname") String _lastname,
                                         @Field("username") String _username,
                                         @Field("email") String _email,
                                         @Field("password") String _password,
                                         @Field("password_confirm") String _passwordConfirm,
                                         @Field("phone") String _phone);

    /**
     * Same fields as registerTutor; only the path tells the user type apart.
     */
    @FormUrlEncoded
    @POST("api/members")
    Call<RegisterResponse> registerMember(@Header("Authorization") String _auth,
                                          @Field("firstname") String _firstname,
                                          @Field("lastname") String _lastname,
                                          @Field("username") String _username,
                                          @Field("email") String _email,
                                          @Field("password") String _password,
                                          @Field("password_confirm") String _passwordConfirm,
                                          @Field("phone") String _phone);

    /**
     * The three info calls differ only by path; the slug is the user's own, as from
     * getUserInfos().getSlug().
     */
    @GET("api/students/{slug}")
    Call<UserInfoResponse> getStudentInfo(@Header("Authorization") String _auth, @Path("slug") String _slug);

    @GET("api/tutors/{slug}")
    Call<UserInfoResponse> getTutorInfo(@Header("Authorization") String _auth, @Path("slug") String _slug);

    @GET("api/members/{slug}")
    Call<UserInfoResponse> getMemberInfo(@Header("Authorization") String _auth, @Path("slug") String _slug);

    /** The server sends a recovery code to this phone number. */
    @FormUrlEncoded
    @POST("api/password/recover")
    Call<BasicResponse> recoverPassword(@Header("Authorization") String _auth, @Field("phone") String _phone);

    /**
     * The code is the one recoverPassword had sent to this phone, so both calls must use the same
     * number.
     */
    @FormUrlEncoded
    @POST("api/password/reset")
    Call<BasicResponse> resetPassword(@Header("Authorization") String _auth,
                                      @Field("phone") String _phone,
                                      @Field("code") String _code,
                                      @Field("password") String _password,
                                      @Field("password_confirm") String _passwordConfirm);

    // Profiles. Each update answers the whole user.

    @FormUrlEncoded
    @PUT("api/students/{slug}")
    Call<UserInfoResponse> updateStudent(@Header("Authorization") String _auth,
                                         @Path("slug") String _slug,
                                         @Field("firstname") String _firstname,
                                         @Field("lastname") String _lastname,
                                         @Field("username") String _username,
                                         @Field("email") String _email,
                                         @Field("classe_id") int _form,
                                         @Field("school") String _school,
                                         @Field("phone") String _phone);

    /**
     * Changes only the class, using the same classe_id field as updateStudent.
     */
    @FormUrlEncoded
    @PUT("api/students/{slug}/classe")
    Call<UserInfoResponse> updateStudentForm(@Header("Authorization") String _auth,
                                             @Path("slug") String _slug,
                                             @Field("classe_id") int _form);

    /**
     * job is a Jobs id. The field order differs from updateStudent, which has no job and ends with
     * phone.
     */
    @FormUrlEncoded
    @PUT("api/tutors/{slug}")
    Call<UserInfoResponse> updateTutor(@Header("Authorization") String _auth,
                                       @Path("slug") String _slug,
                                       @Field("firstname") String _firstname,
                                       @Field("lastname") String _lastname,
                                       @Field("username") String _username,
                                       @Field("email") String _email,
                                       @Field("phone") String _phone,
                                       @Field("job") int _job);

    /** Same order as updateTutor: phone, then job. */
    @FormUrlEncoded
    @PUT("api/members/{slug}")
    Call<UserInfoResponse> updateMember(@Header("Authorization") String _auth,
                                        @Path("slug") String _slug,
                                        @Field("firstname") String _firstname,
                                        @Field("lastname") String _lastname,
                                        @Field("username") String _username,
                                        @Field("email") String _email,
                                        @Field("phone") String _phone,
                                        @Field("job") int _job);

    /**
     * The path is under users, shared by every user type; like the profile updates, it answers the
     * whole user.
     */
    @FormUrlEncoded
    @PUT("api/users/{slug}/password")
    Call<UserInfoResponse> updatePassword(@Header("Authorization") String _auth,
                                          @Path("slug") String _slug,
                                          @Field("current_password") String _current,
                                          @Field("password") String _password,
                                          @Field("password_confirm") String _passwordConfirm);

    /** The picture travels as the part "file"; the part "name" repeats its file name. */
    @Multipart
    @POST("api/users/{slug}/picture")
    Call<UploadImageResponse> uploadFile(@Header("Authorization") String _auth,
                                         @Path("slug") String _slug,
                                         @Part MultipartBody.Part _file,
                                         @Part("name") RequestBody _name);

    // Scores and ranking.

    /** The scores travel as JSON: {"parts":[GameData...]}. */
    @POST("api/scores")
    Call<SendScoresResponse> sendScores(@Header("Authorization") String _auth, @Body GameDataList _scores);

    /**
     * The slug picks whose ranking is answered.
     */
    @GET("api/users/{slug}/ranking")
    Call<GetRankingResponse> getRanking(@Header("Authorization") String _auth, @Path("slug") String _slug);

    // Tutor invitations.

    @FormUrlEncoded
    @POST("api/invitations")
    Call<SendInvitationResponse> sendInvitation(@Header("Authorization") String _auth,
                                                @Field("username") String _username);

    /**
     * The slug names the invitation, not a user; confirmed is sent as an int form field.
     */
    @FormUrlEncoded
    @PUT("api/invitations/{slug}")
    Call<AcceptInvitationResponse> acceptInvitation(@Header("Authorization") String _auth,
                                                    @Path("slug") String _invitationSlug,
                                                    @Field("confirmed") int _confirmed);

    /**
     * Lists the invitations of the tutor named by this slug.
     */
    @GET("api/tutors/{slug}/invitations")
    Call<GetInvitationsResponse> getInvitations(@Header("Authorization") String _auth, @Path("slug") String _slug);

    // Messages, suggestions and contacts.

    /** Answers the user's notifications not delivered yet; each one is delivered once. */
    @GET("api/notifications")
    Call<NotificationsResponse> getNotifications(@Header("Authorization") String _auth);

    /** The reply body is not read. */
    @FormUrlEncoded
    @POST("api/suggestions")
    Call<LoginResponse> sendSuggestion(@Header("Authorization") String _auth,
                                       @Field("content") String _suggestion,
                                       @Field("user_id") int _userId);

    /** The contacts travel as JSON: {"contacts":[{"name","phone"}...]}. */
    @POST("api/contacts")
    Call<ContactsResponse> sendContacts(@Header("Authorization") String _auth, @Body ContactsList _contacts);

    // Subscriptions.

    /** Creates a pending payment and answers its slug. */
    @FormUrlEncoded
    @POST("api/subscriptions")
    Call<SubscribeResponse> subscribeUser(@Header("Authorization") String _auth,
                                          @Field("user_id") int _userId,
                                          @Field("price_id") int _priceId,
                                          @Field("username") String _username,
                                          @Field("phone") String _phone,
                                          @Field("payment_type") String _paymentType);

    /** Fails while the payment is still pending. */
    @POST("api/subscriptions/{slug}/confirm")
    Call<SubscribeResponse> confirmSubscribe(@Header("Authorization") String _auth, @Path("slug") String _slug);
}
