/*
 * Retrofit declaration of one GET to upd/conf that sends the node id as the node_id query
 * parameter, offered as a suspend function for coroutines and as a Call the caller executes
 * itself.
 */
package unnamed

import com.qiniu.upd.core.model.JarvisUpdConf
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The update-configuration endpoint: the apps (this app under AppKeyProvider.getAppKey(), the
 * plugin under "pluginapk"), ttl and update window for a node.
 */
interface UpdateApi {
    @GET("upd/conf")
    suspend fun getUpdateConf(@Query("node_id") nodeId: String): JarvisUpdConf?

    /** The same endpoint, blocking, for AgentLoader in UPDService's process. */
    @GET("upd/conf")
    fun getUpdateConfCall(@Query("node_id") nodeId: String): Call<JarvisUpdConf>
}
