/*
 * Declares the Retrofit HTTP contract for the app's backend: each method maps one relative PHP
 * endpoint path to a Call whose response is parsed into an ApiResponse wrapper around the expected
 * payload type. Nothing is sent until a caller executes or enqueues the returned Call. The base
 * URL and converters come from the Retrofit instance that builds the implementation. Several
 * endpoints are declared more than once with different parameter shapes, so one path can receive a
 * map body, form fields or multipart parts, and the server tells those requests apart by their
 * content or by an action value.
 */
package com.dormeren.app.data.api;

import com.dormeren.app.data.model.Animation;
import com.dormeren.app.data.model.Announcement;
import com.dormeren.app.data.model.ApiResponse;
import com.dormeren.app.data.model.CarouselAd;
import com.dormeren.app.data.model.Category;
import com.dormeren.app.data.model.CheckinStatus;
import com.dormeren.app.data.model.Comment;
import com.dormeren.app.data.model.Conversation;
import com.dormeren.app.data.model.GroupChatData;
import com.dormeren.app.data.model.LoginResponse;
import com.dormeren.app.data.model.Message;
import com.dormeren.app.data.model.Model3D;
import com.dormeren.app.data.model.NotificationListResponse;
import com.dormeren.app.data.model.PagedList;
import com.dormeren.app.data.model.Post;
import com.dormeren.app.data.model.PostSection;
import com.dormeren.app.data.model.Sound;
import com.dormeren.app.data.model.Template;
import com.dormeren.app.data.model.Tutorial;
import com.dormeren.app.data.model.User;
import com.dormeren.app.data.model.UserProfile;
import com.dormeren.app.data.model.VipInfo;
import com.dormeren.app.data.model.VipOrder;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Credentials go in a string map serialized by the body converter. logout and getProfile below
     * take no arguments, so their requests carry no user identifier as a parameter.
     */
    @POST("auth/login.php")
    Call<ApiResponse<LoginResponse>> login(@Body Map<String, String> body);

    @POST("auth/register.php")
    Call<ApiResponse<Object>> register(@Body Map<String, String> body);

    @POST("auth/logout.php")
    Call<ApiResponse<Object>> logout();

    @GET("auth/profile.php")
    Call<ApiResponse<User>> getProfile();

    @POST("auth/verify.php")
    Call<ApiResponse<User>> verify(@Body Map<String, String> body);

    /**
     * Retrofit leaves out any query parameter whose value is null, so a null categoryId, search or
     * sort drops that filter, while page is a primitive int and is always sent; for example
     * getAnimations(2, null, "cat", null) requests animations/list.php?page=2&search=cat.
     */
    @GET("animations/list.php")
    Call<ApiResponse<List<Animation>>> getAnimations(
            @Query("page") int page,
            @Query("category_id") Integer categoryId,
            @Query("search") String search,
            @Query("sort") String sort
    );

    @GET("animations/detail.php")
    Call<ApiResponse<Animation>> getAnimationDetail(@Query("id") int id);

    @POST("animations/like.php")
    Call<ApiResponse<Object>> likeAnimation(@Body Map<String, Integer> body);

    @POST("animations/favorite.php")
    Call<ApiResponse<Object>> favoriteAnimation(@Body Map<String, Integer> body);

    /**
     * Unlike animations, models come back wrapped in a PagedList, and pageSize is a nullable
     * Integer, so it is left out of the query when null.
     */
    @GET("models/list.php")
    Call<ApiResponse<PagedList<Model3D>>> getModels(
            @Query("page") int page,
            @Query("page_size") Integer pageSize,
            @Query("category_id") Integer categoryId,
            @Query("search") String search,
            @Query("sort") String sort
    );

    @GET("models/detail.php")
    Call<ApiResponse<Model3D>> getModelDetail(@Query("id") int id);

    @GET("models/download.php")
    Call<ApiResponse<Object>> downloadModel(@Query("id") int id);

    @POST("models/comment.php")
    Call<ApiResponse<Comment>> commentModel(@Body Map<String, Object> body);

    /**
     * Multipart form of the same comment endpoint: Retrofit skips a null part, so callers can pass
     * null for parentId or replyToUserId to leave them out. Each text value must first be wrapped
     * in a RequestBody.
     */
    @Multipart
    @POST("models/comment.php")
    Call<ApiResponse<Comment>> commentModelWithImage(
            @Part("model_id") RequestBody modelId,
            @Part("content") RequestBody content,
            @Part("parent_id") RequestBody parentId,
            @Part("reply_to_user_id") RequestBody replyToUserId,
            @Part MultipartBody.Part image
    );

    @POST("models/rate.php")
    Call<ApiResponse<Object>> rateModel(@Body Map<String, Integer> body);

    @POST("models/delete.php")
    Call<ApiResponse<Object>> deleteModel(@Body Map<String, Integer> body);

    @POST("models/comment_delete.php")
    Call<ApiResponse<Object>> deleteModelComment(@Body Map<String, Integer> body);

    /**
     * Sends one file as a single multipart part; the payload is a plain string map whose keys the
     * server defines rather than a model class.
     */
    @Multipart
    @POST("models/upload_media.php")
    Call<ApiResponse<Map<String, String>>> uploadModelMedia(@Part MultipartBody.Part file);

    @POST("models/upload.php")
    Call<ApiResponse<Model3D>> uploadModel(@Body Map<String, Object> body);

    @GET("posts/list.php")
    Call<ApiResponse<PagedList<Post>>> getPosts(
            @Query("page") int page,
            @Query("section_id") Integer sectionId,
            @Query("search") String search
    );

    @GET("posts/detail.php")
    Call<ApiResponse<Post>> getPostDetail(@Query("id") int id);

    @POST("posts/create.php")
    Call<ApiResponse<Post>> createPost(@Body Map<String, String> body);

    /**
     * Same endpoint as createPost, but the Object-valued map lets the body carry non-string values
     * such as numbers or lists.
     */
    @POST("posts/create.php")
    Call<ApiResponse<Post>> createPostWithMedia(@Body Map<String, Object> body);

    @Multipart
    @POST("posts/upload_media.php")
    Call<ApiResponse<Map<String, String>>> uploadPostMedia(@Part MultipartBody.Part file);

    @POST("posts/delete.php")
    Call<ApiResponse<Object>> deletePost(@Body Map<String, Integer> body);

    @POST("posts/comment.php")
    Call<ApiResponse<Comment>> commentPost(@Body Map<String, Object> body);

    @Multipart
    @POST("posts/comment.php")
    Call<ApiResponse<Comment>> commentPostWithImage(
            @Part("post_id") RequestBody postId,
            @Part("content") RequestBody content,
            @Part("parent_id") RequestBody parentId,
            @Part("reply_to_user_id") RequestBody replyToUserId,
            @Part MultipartBody.Part image
    );

    @POST("posts/like.php")
    Call<ApiResponse<Object>> likePost(@Body Map<String, Integer> body);

    @POST("posts/comment_delete.php")
    Call<ApiResponse<Object>> deletePostComment(@Body Map<String, Integer> body);

    @POST("posts/comment_like.php")
    Call<ApiResponse<Object>> likeComment(@Body Map<String, Integer> body);

    /**
     * The request carries no paging parameter even though the result is typed as a PagedList.
     */
    @GET("messages/list.php")
    Call<ApiResponse<PagedList<Conversation>>> getConversations();

    @GET("messages/conversation.php")
    Call<ApiResponse<PagedList<Message>>> getMessages(
            @Query("partner_id") int partnerId,
            @Query("page") int page
    );

    @POST("messages/send.php")
    Call<ApiResponse<Message>> sendMessage(@Body Map<String, Object> body);

    /**
     * Image messages reach the same send endpoint as text ones, but as multipart, with type and
     * content sent as separate text parts beside the file.
     */
    @Multipart
    @POST("messages/send.php")
    Call<ApiResponse<Message>> sendImageMessage(
            @Part("receiver_id") RequestBody receiverId,
            @Part("type") RequestBody type,
            @Part("content") RequestBody content,
            @Part MultipartBody.Part image
    );

    @POST("messages/read.php")
    Call<ApiResponse<Object>> markAllRead(@Body Map<String, Object> body);

    /**
     * Declared identically to markAllRead on the same endpoint; which messages are marked depends
     * only on the keys the caller puts in the map.
     */
    @POST("messages/read.php")
    Call<ApiResponse<Object>> markRead(@Body Map<String, Object> body);

    @GET("tutorials/list.php")
    Call<ApiResponse<List<Tutorial>>> getTutorials(
            @Query("page") int page,
            @Query("category_id") Integer categoryId,
            @Query("search") String search,
            @Query("sort") String sort
    );

    @GET("tutorials/detail.php")
    Call<ApiResponse<Tutorial>> getTutorialDetail(@Query("id") int id);

    @POST("tutorials/rate.php")
    Call<ApiResponse<Object>> rateTutorial(@Body Map<String, Integer> body);

    @POST("tutorials/purchase.php")
    Call<ApiResponse<Tutorial>> purchaseTutorial(@Body Map<String, Integer> body);

    @GET("users/friends.php")
    Call<ApiResponse<PagedList<User>>> getFriends(
            @Query("page") int page,
            @Query("status") String status
    );

    /**
     * Shares users/friends.php with getFriends and is told apart by its action parameter; a null
     * status, action or keyword is left out of the query.
     */
    @GET("users/friends.php")
    Call<ApiResponse<PagedList<User>>> searchUsers(
            @Query("action") String action,
            @Query("keyword") String keyword,
            @Query("page") int page
    );

    /**
     * FormUrlEncoded sends friend_id as a form field instead of a serialized map, so this POST
     * uses a different encoding from most others here.
     */
    @POST("users/friends.php")
    @FormUrlEncoded
    Call<ApiResponse<Object>> addFriend(@Field("friend_id") int friendId);

    /**
     * Retrofit's DELETE annotation does not allow a request body, so the generic HTTP annotation
     * with hasBody set is used to send the id map with a DELETE.
     */
    @HTTP(method = "DELETE", path = "users/friends.php", hasBody = true)
    Call<ApiResponse<Object>> removeFriend(@Body Map<String, Integer> body);

    @FormUrlEncoded
    @POST("users/friend_action.php")
    Call<ApiResponse<Object>> updateFriend(
            @Field("friend_id") int friendId,
            @Field("action") String action
    );

    /**
     * All four group chat calls target group_chat.php and pass an action value that selects the
     * operation. afterId is a primitive int, so it is always in the query; for example, afterId 0
     * adds after_id=0.
     */
    @GET("group_chat.php")
    Call<ApiResponse<GroupChatData>> fetchGroupMessages(
            @Query("action") String action,
            @Query("after_id") int afterId
    );

    @FormUrlEncoded
    @POST("group_chat.php")
    Call<ApiResponse<GroupChatData>> recallGroupMessage(
            @Field("action") String action,
            @Field("message_id") int messageId
    );

    @FormUrlEncoded
    @POST("group_chat.php")
    Call<ApiResponse<GroupChatData>> sendGroupMessage(
            @Field("action") String action,
            @Field("content") String content
    );

    /**
     * action travels as its own part, so the same selector reaches the server whether the message
     * is sent as form fields or as multipart; a null image part is skipped.
     */
    @Multipart
    @POST("group_chat.php")
    Call<ApiResponse<GroupChatData>> sendGroupMessageMultipart(
            @Part("action") RequestBody action,
            @Part("content") RequestBody content,
            @Part MultipartBody.Part image
    );

    /**
     * getUserProfile and getUserProfileDetail use the same endpoint but parse the response into
     * different types. A null id here leaves id out of the query entirely.
     */
    @GET("users/profile.php")
    Call<ApiResponse<User>> getUserProfile(
            @Query("id") Integer id
    );

    @GET("users/profile.php")
    Call<ApiResponse<UserProfile>> getUserProfileDetail(@Query("id") int id);

    /**
     * PUT on the same path as the profile reads, with the changed fields as a string map.
     */
    @PUT("users/profile.php")
    Call<ApiResponse<User>> updateProfile(@Body Map<String, String> body);

    @GET("sounds/list.php")
    Call<ApiResponse<List<Sound>>> getSounds(
            @Query("page") int page,
            @Query("category_id") Integer categoryId,
            @Query("search") String search
    );

    @GET("sounds/detail.php")
    Call<ApiResponse<Sound>> getSoundDetail(@Query("id") int id);

    /**
     * Download endpoints are plain GETs whose payload is typed Object, so it has no model class
     * and its shape is left to the converter's generic handling.
     */
    @GET("sounds/download.php")
    Call<ApiResponse<Object>> downloadSound(
            @Query("id") int id
    );

    @GET("templates/list.php")
    Call<ApiResponse<List<Template>>> getTemplates(
            @Query("page") int page,
            @Query("category_id") Integer categoryId,
            @Query("search") String search
    );

    @GET("templates/detail.php")
    Call<ApiResponse<Template>> getTemplateDetail(
            @Query("id") int id
    );

    @POST("templates/purchase.php")
    Call<ApiResponse<Template>> purchaseTemplate(
            @Body Map<String, Integer> body
    );

    @GET("templates/download.php")
    Call<ApiResponse<Object>> downloadTemplate(
            @Query("id") int id
    );

    @GET("checkin/status.php")
    Call<ApiResponse<CheckinStatus>> getCheckinStatus();

    /**
     * Takes no body and returns the same CheckinStatus type as getCheckinStatus.
     */
    @POST("checkin/submit.php")
    Call<ApiResponse<CheckinStatus>> submitCheckin();

    @GET("vip/info.php")
    Call<ApiResponse<VipInfo>> getVipInfo();

    @GET("vip/orders.php")
    Call<ApiResponse<List<VipOrder>>> getVipOrders(@Query("page") int page);

    /**
     * Recharge returns updated VipInfo while create_order returns a VipOrder; both take
     * Object-valued maps, so amounts can be numbers rather than strings.
     */
    @POST("vip/recharge.php")
    Call<ApiResponse<VipInfo>> rechargeCcoin(@Body Map<String, Object> body);

    @POST("vip/create_order.php")
    Call<ApiResponse<VipOrder>> createVipOrder(@Body Map<String, Object> body);

    @GET("notifications/list.php")
    Call<ApiResponse<NotificationListResponse>> getNotifications(@Query("page") int page);

    /**
     * Counts arrive as a map from names to integers rather than as a model class.
     */
    @GET("notifications/unread_count.php")
    Call<ApiResponse<Map<String, Integer>>> getUnreadCount();

    @POST("notifications/read.php")
    Call<ApiResponse<Object>> markNotificationRead(@Body Map<String, Object> body);

    @GET("categories/list.php")
    Call<ApiResponse<List<Category>>> getCategories();

    @GET("sections/list.php")
    Call<ApiResponse<List<PostSection>>> getSections();

    @GET("system/announcements.php")
    Call<ApiResponse<PagedList<Announcement>>> getAnnouncements(@Query("page") int page);

    @GET("system/carousel.php")
    Call<ApiResponse<List<CarouselAd>>> getCarousel();

    /**
     * Both parameters are added to the query, and a null platform is left out. The result is a
     * loose string-to-object map, so callers read its keys by name.
     */
    @GET("system/check_update.php")
    Call<ApiResponse<Map<String, Object>>> checkUpdate(@Query("version_code") int versionCode, @Query("platform") String platform);
}
