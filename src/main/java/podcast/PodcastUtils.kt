/*
 * Serves React Native calls by fetching a podcast channel through a shared PodcastClient on a
 * GlobalScope coroutine and settling the caller's Promise with the result. fetchEpisodes turns
 * every episode into a WritableMap with fallback image and id values, a display date and a
 * duration in two forms, then adds channel metadata. getNote scans the same feed for one episode
 * and resolves its notes text. Any exception thrown during fetching or conversion rejects the
 * promise instead of resolving it.
 */
package podcast

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import feed.Audio
import feed.Channel
import feed.Episode
import feed.PodcastClient
import io.sentry.Sentry
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PodcastUtils(context: ReactContext) {
    /**
     * Built once in init and used by both fetch methods, so they share its cache settings.
     */
    val client: PodcastClient

    init {
        val builder = PodcastClient.PodcastClientBuilder()
        // 60 * 60 * 1000 is 3,600,000 ms, so cached channel data is kept for one hour.
        client = builder.context(context).cacheExpirationMillis(60 * 60 * 1000L).build()
    }

    /**
     * Parses an RFC 822 style date such as "Tue, 05 Mar 2019 10:00:00 GMT" into "Tue, 05 Mar
     * 2019", leaving the year off when it matches the device's current year; a string that fails
     * to parse throws, which rejects the whole fetchEpisodes call.
     */
    private fun formatPubDate(pubDate: String): kotlin.String {
        val df = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", java.util.Locale.ENGLISH)
        val sdf = SimpleDateFormat("EEE, dd MMM", java.util.Locale.ENGLISH)
        val date = df.parse(pubDate)!!
        val year = Calendar.getInstance()[Calendar.YEAR]
        val itemYear =
            SimpleDateFormat("yyyy", java.util.Locale.ENGLISH).format(date).toInt()
        var formatted = sdf.format(date)
        if (itemYear != year) {
            formatted += " $itemYear"
        }
        return formatted
    }

    private fun episodeUri(episode: Episode): String {
        // Prefers the episode notes and falls back to the details summary; when both are missing
        // the !! throws and getNote rejects its promise.
        return if (episode.notes != null) episode.notes else episode.details!!.summary
    }

    fun fetchEpisodes(channelUri: String, promise: Promise) {
        // Runs off the calling thread; the promise is settled once, either at the end of the try
        // block or in the catch.
        GlobalScope.launch {
            try {
                val podcast: Channel = client.fetchChannel(channelUri)
                val map: WritableMap = Arguments.createMap()
                val meta = Arguments.createMap()
                val episodes = Arguments.createArray()
                for (episode in podcast.episodes) {
                    val title: String = episode.title
                    val pubDate: String = episode.pubDate
                    val guid: String? = episode.guid
                    val episodeUri: String? = episode.audioUrl
                    val audio: Audio? = episode.audio
                    // The audio URL, or the guid when there is none, serves as both the episode
                    // URI and the id, so an episode with neither gets null for both.
                    val episodeImageUri = episodeUri ?: guid
                    var imageUri: String? = audio?.imageUrl
                    if (imageUri == null) {
                        // Falls back from the episode's own image to the channel info image and
                        // then the channel image, and may still end up null.
                        imageUri = podcast.channelInfo?.imageUrl ?: podcast.image?.url
                    }
                    val episodeMap = Arguments.createMap()
                    episodeMap.putString("title", title)
                    episodeMap.putString("imageUri", imageUri)
                    episodeMap.putString("categoryTitle", title)
                    episodeMap.putString("episodeUri", episodeImageUri)
                    episodeMap.putString("channelTitle", podcast.title)
                    episodeMap.putString("channelUri", channelUri)
                    episodeMap.putString("id", episodeImageUri)
                    episodeMap.putString("channelImageUri", imageUri)
                    episodeMap.putString("published", pubDate)
                    episodeMap.putString("publishedFormatted", formatPubDate(pubDate))
                    if (audio?.duration != null) {
                        val duration = audio.duration
                        // Colon-separated values are kept as given and also summed into seconds; a
                        // plain number is taken as seconds and reformatted.
                        if (duration.contains(":")) {
                            episodeMap.putString("duration", duration)
                            // Reversed so that index 0 holds the seconds, 1 the minutes and the rest hours.
                            val hms = mutableListOf(*duration.split(":".toRegex()).toTypedArray())
                            hms.reverse()
                            var durationSeconds = 0L
                            // For "1:02:03" the reversed parts are 03, 02, 1, giving 3 + 120 +
                            // 3600 = 3723; every part from index 2 onward adds hours, and a part
                            // that is not a number throws and rejects the promise.
                            for (i in 0 until hms.size) {
                                if (i == 0) {
                                    durationSeconds += hms[i].toInt()
                                }
                                if (i == 1) {
                                    durationSeconds += hms[i].toInt() * 60
                                }
                                if (i >= 2) {
                                    durationSeconds += hms[i].toInt() * 60 * 60
                                }
                            }
                            episodeMap.putString("durationSeconds", "" + durationSeconds)
                        } else {
                            // For "3723" this gives 62 minutes and 1 hour, formatted as "1:02:03",
                            // while durationSeconds keeps the original string.
                            val seconds = Integer.parseInt(duration)
                            val minutes = seconds / 60
                            val hours = minutes / 60
                            val time = String.format("%d:%02d:%02d", hours, minutes % 60, seconds % 60)
                            episodeMap.putString("duration", time)
                            episodeMap.putString("durationSeconds", audio.duration)
                        }
                    }
                    episodes.pushMap(episodeMap)
                }
                val channelImage =
                    podcast.channelInfo?.imageUrl ?: podcast.image?.url
                // The top-level map carries the same channel fields as meta, so callers can read
                // title, description, image, count and publisher from either place.
                map.putArray("episodes", episodes)
                map.putString("title", podcast.title)
                map.putString("description", podcast.description)
                meta.putString("description", podcast.description)
                meta.putString("image", channelImage)
                meta.putInt("episodeCount", podcast.episodes.size)
                meta.putString("publisherName", podcast.channelInfo?.author)
                map.putString("title", podcast.title)
                map.putString("description", podcast.description)
                map.putString("image", channelImage)
                map.putInt("episodeCount", podcast.episodes.size)
                map.putString("publisherName", podcast.channelInfo?.author)
                map.putString("title", podcast.title)
                map.putMap("meta", meta)
                promise.resolve(map)
            } catch (e: Exception) {
                e.printStackTrace()
                // The failure is both printed and sent to Sentry wrapped in an Error carrying its
                // message before the promise is rejected.
                Sentry.captureException(Error("error in parsing xml $e"))
                promise.reject(e)
            }
        }
    }

    /**
     * Walks the episodes in order and resolves with the notes of the first one whose link equals
     * epsUrl or whose episode title equals title; if none matches it resolves with the string "Not
     * found" instead of rejecting.
     */
    fun getNote(epsUrl: String, channelUri: String, title: String, promise: Promise) {
        GlobalScope.launch {
            try {
                val podcast = client.fetchChannel(channelUri)
                var isFound = false
                for (episode in podcast.episodes) {
                    if (epsUrl == episode.link) {
                        promise.resolve(episodeUri(episode))
                        isFound = true
                        break
                    }
                    if (title == episode.episodeTitle) {
                        promise.resolve(episodeUri(episode))
                        isFound = true
                        break
                    }
                }
                if (!isFound) {
                    promise.resolve("Not found")
                }
            } catch (e: Exception) {
                // The exception message is passed as both the rejection code and the message, and
                // may be null.
                promise.reject(e.message, e.message)
            }
        }
    }
}
