/*
 * Retrofit interface for the chat backend, covering conversations, messages, attachments,
 * reactions, pins, search, media and link lists, polls, group membership and live position
 * sharing. Retrofit generates the implementation, and each suspend call turns its path
 * placeholders, query values and body into one HTTP request. Calls typed with a model class give
 * back the parsed body and throw HttpException on a non-2xx status. Calls typed
 * `retrofit2.Response<Unit>` never throw for a status code, so the caller must check
 * `isSuccessful` itself. Older pages are fetched with a `before_id` cursor or with offset/limit.
 */
package com.example.isomaps.network

import com.example.isomaps.model.AddMemberBody
import com.example.isomaps.model.ChatFriendsResponse
import com.example.isomaps.model.ChatLinksResponse
import com.example.isomaps.model.ChatLiveStartRequest
import com.example.isomaps.model.ChatLiveStartResponse
import com.example.isomaps.model.ChatMediaResponse
import com.example.isomaps.model.ChatSearchResponse
import com.example.isomaps.model.ConversationsResponse
import com.example.isomaps.model.CreateDmBody
import com.example.isomaps.model.CreateGroupBody
import com.example.isomaps.model.CreatePollRequest
import com.example.isomaps.model.EditMessageResponse
import com.example.isomaps.model.ForwardBody
import com.example.isomaps.model.LivePositionRequest
import com.example.isomaps.model.MembersResponse
import com.example.isomaps.model.MessagesResponse
import com.example.isomaps.model.PinnedMessagesResponse
import com.example.isomaps.model.PollResponse
import com.example.isomaps.model.ReactionBody
import com.example.isomaps.model.ReactionsResponse
import com.example.isomaps.model.SendMessageBody
import com.example.isomaps.model.SingleConversationResponse
import com.example.isomaps.model.SingleMessageResponse
import com.example.isomaps.model.VotePollRequest
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths have no leading slash, so they resolve against the base URL of the Retrofit instance; that
 * is how the "chat/" and "2.0/live/" endpoints can sit side by side.
 */
interface ChatApi {

    @GET("chat/conversations")
    suspend fun getConversations(): ConversationsResponse

    /**
     * Same endpoint as the overload above, but it always sends `archived=true` or
     * `archived=false`; the no-argument version sends no filter and leaves the choice to the
     * server.
     */
    @GET("chat/conversations")
    suspend fun getConversations(@Query("archived") archived: Boolean): ConversationsResponse

    /**
     * With `beforeId` null, Retrofit leaves out `before_id` and the newest page is asked for.
     * Passing the id of the oldest loaded message asks for the page before it.
     */
    @GET("chat/conversations/{id}/messages")
    suspend fun getMessages(
        @Path("id") id: Int,
        @Query("before_id") beforeId: Int? = null
    ): MessagesResponse

    /**
     * Same URL as `sendMessage`, but sent as multipart/form-data: the text goes in the part named
     * "body", and the file part brings its own name and headers. Its `Response` wrapper means a
     * failed upload does not throw.
     */
    @Multipart
    @POST("chat/conversations/{id}/messages")
    suspend fun sendAttachment(
        @Path("id") id: Int,
        @Part("body") body: okhttp3.RequestBody,
        @Part attachment: okhttp3.MultipartBody.Part
    ): retrofit2.Response<SingleMessageResponse>

    /**
     * JSON variant of the message post; a non-2xx reply throws instead of returning.
     */
    @POST("chat/conversations/{id}/messages")
    suspend fun sendMessage(
        @Path("id") id: Int,
        @Body body: SendMessageBody
    ): SingleMessageResponse

    /**
     * Only the status is read from this reply; any body is not parsed.
     */
    @POST("chat/conversations/{id}/read")
    suspend fun markRead(@Path("id") id: Int): retrofit2.Response<Unit>

    @GET("chat/friends")
    suspend fun getChatFriends(): ChatFriendsResponse

    @POST("chat/conversations")
    suspend fun createDm(@Body body: CreateDmBody): SingleConversationResponse

    @POST("chat/groups")
    suspend fun createGroup(@Body body: CreateGroupBody): SingleConversationResponse

    /**
     * The body is a raw string map sent as a JSON object, so its key names are not checked on the
     * client.
     */
    @PUT("chat/conversations/{id}/messages/{msgId}")
    suspend fun editMessage(
        @Path("id") id: Int,
        @Path("msgId") msgId: Int,
        @Body body: Map<String, String>
    ): EditMessageResponse

    @DELETE("chat/conversations/{id}/messages/{msgId}")
    suspend fun deleteMessage(
        @Path("id") id: Int,
        @Path("msgId") msgId: Int
    ): retrofit2.Response<Unit>

    /**
     * A single POST with no separate removal call; the reply is parsed as a ReactionsResponse.
     */
    @POST("chat/conversations/{id}/messages/{msgId}/reactions")
    suspend fun toggleReaction(
        @Path("id") id: Int,
        @Path("msgId") msgId: Int,
        @Body body: ReactionBody
    ): ReactionsResponse

    @PATCH("chat/conversations/{id}/name")
    suspend fun renameGroup(
        @Path("id") id: Int,
        @Body body: Map<String, String>
    ): retrofit2.Response<Unit>

    @DELETE("chat/conversations/{id}/members/{userId}")
    suspend fun removeMember(
        @Path("id") id: Int,
        @Path("userId") userId: Int
    ): retrofit2.Response<Unit>

    @POST("chat/conversations/{id}/leave")
    suspend fun leaveGroup(@Path("id") id: Int): retrofit2.Response<Unit>

    /**
     * Offset paging: with the defaults, the first call asks for results 0–29, and the next page
     * needs `offset = 30`.
     */
    @GET("chat/conversations/{id}/search")
    suspend fun searchMessages(
        @Path("id") id: Int,
        @Query("q") query: String,
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 30
    ): ChatSearchResponse

    /**
     * ForwardBody carries the target; the source is the conversation and message in the path.
     */
    @POST("chat/conversations/{id}/messages/{msgId}/forward")
    suspend fun forwardMessage(
        @Path("id") id: Int,
        @Path("msgId") msgId: Int,
        @Body body: ForwardBody
    ): retrofit2.Response<Unit>

    @POST("chat/conversations/{id}/archive")
    suspend fun archive(@Path("id") id: Int): retrofit2.Response<Unit>

    @POST("chat/conversations/{id}/unarchive")
    suspend fun unarchive(@Path("id") id: Int): retrofit2.Response<Unit>

    /**
     * Removes a whole conversation, whereas `archive` and `unarchive` only move it between the
     * lists that `getConversations(archived)` returns.
     */
    @DELETE("chat/conversations/{id}")
    suspend fun deleteConversation(@Path("id") id: Int): retrofit2.Response<Unit>

    @GET("chat/conversations/{id}/pinned")
    suspend fun getPinnedMessages(@Path("id") convId: Int): PinnedMessagesResponse

    @POST("chat/conversations/{id}/messages/{msgId}/pin")
    suspend fun pinMessage(
        @Path("id") convId: Int,
        @Path("msgId") msgId: Int
    ): retrofit2.Response<Unit>

    @DELETE("chat/conversations/{id}/messages/{msgId}/pin")
    suspend fun unpinMessage(
        @Path("id") convId: Int,
        @Path("msgId") msgId: Int
    ): retrofit2.Response<Unit>

    /**
     * `type` is a free string sent unchanged, and this call shares its offset/limit defaults with
     * search.
     */
    @GET("chat/conversations/{id}/media")
    suspend fun getMedia(
        @Path("id") id: Int,
        @Query("type") type: String,
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 30
    ): ChatMediaResponse

    /**
     * Same URL as `getMedia`, with `type` defaulting to "links", but the reply is parsed as
     * ChatLinksResponse. The same endpoint therefore yields different shapes depending on `type`.
     */
    @GET("chat/conversations/{id}/media")
    suspend fun getLinks(
        @Path("id") id: Int,
        @Query("type") type: String = "links",
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 30
    ): ChatLinksResponse

    /**
     * Cursor paging of the attachments: images only, or everything but images; mime is a SQL-like
     * pattern ("image/%") the server filters on.
     */
    @GET("chat/conversations/{id}/attachments")
    suspend fun getAttachmentsPage(
        @Path("id") id: Int,
        @Query("limit") limit: Int = 50,
        @Query("include_images") includeImages: Int = 1,
        @Query("mime") mimeType: String? = null,
        @Query("before_id") beforeId: Int? = null
    ): ConversationAttachmentsResponse

    /** Deletes one of the user's messages by its id alone (with its attachments). */
    @DELETE("chat/messages/{msgId}")
    suspend fun deleteMessageById(@Path("msgId") msgId: Int): retrofit2.Response<Unit>

    /** Cursor paging: the links older than beforeId (the first page without it). */
    @GET("chat/conversations/{id}/media")
    suspend fun getLinksPage(
        @Path("id") id: Int,
        @Query("type") type: String = "links",
        @Query("limit") limit: Int = 50,
        @Query("before_id") beforeId: Int? = null
    ): ChatLinksResponse

    /**
     * Addressed by the attachment's own id under the singular "chat/attachment" path, with no
     * conversation id.
     */
    @DELETE("chat/attachment/{id}")
    suspend fun deleteAttachment(@Path("id") id: Int): retrofit2.Response<Unit>

    @GET("chat/conversations/{id}/members")
    suspend fun getMembers(@Path("id") id: Int): MembersResponse

    /**
     * Poll calls take the poll id and not the conversation id; only `createPoll` is nested under a
     * conversation.
     */
    @POST("chat/polls/{id}/vote")
    suspend fun votePoll(
        @Path("id") pollId: Int,
        @Body body: VotePollRequest
    ): PollResponse

    @GET("chat/polls/{id}")
    suspend fun getPoll(@Path("id") pollId: Int): PollResponse

    @POST("chat/polls/{id}/close")
    suspend fun closePoll(@Path("id") pollId: Int): PollResponse

    /**
     * Creation returns a SingleMessageResponse and not a PollResponse, so the caller gets a
     * message object back.
     */
    @POST("chat/conversations/{id}/polls")
    suspend fun createPoll(
        @Path("id") convId: Int,
        @Body body: CreatePollRequest
    ): SingleMessageResponse

    /**
     * Reuses CreatePollRequest for edits, so an update sends the same fields as a creation.
     */
    @PUT("chat/polls/{id}")
    suspend fun updatePoll(
        @Path("id") pollId: Int,
        @Body body: CreatePollRequest
    ): PollResponse

    @DELETE("chat/polls/{id}")
    suspend fun deletePoll(@Path("id") pollId: Int): retrofit2.Response<Unit>

    /**
     * The live-sharing calls use the "2.0/" prefix and not "chat/", all against the same base URL.
     */
    @POST("2.0/live/start")
    suspend fun chatLiveStart(@Body body: ChatLiveStartRequest): ChatLiveStartResponse

    @POST("2.0/live/position")
    suspend fun chatLivePosition(@Body body: LivePositionRequest): retrofit2.Response<Unit>

    /**
     * Carries no body and no id, so nothing in the request names which session is being stopped.
     */
    @POST("2.0/live/stop")
    suspend fun liveStop(): retrofit2.Response<Unit>

    /**
     * A bare POST whose result is only its status code.
     */
    @POST("chat/heartbeat")
    suspend fun heartbeat(): retrofit2.Response<Unit>

    /**
     * Members are added with a POST to the members collection, while `removeMember` deletes
     * `members/{userId}`.
     */
    @POST("chat/conversations/{id}/members")
    suspend fun addMember(
        @Path("id") id: Int,
        @Body body: AddMemberBody
    ): retrofit2.Response<Unit>
}
