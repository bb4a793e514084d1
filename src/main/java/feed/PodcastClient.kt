package feed

import android.content.Context
import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Fetches podcast RSS feeds over HTTP and parses them into [Channel]s. Each channel is kept for
 * cacheExpirationMillis, so a second fetch within that time does not go to the network.
 */
class PodcastClient private constructor(private val cacheExpirationMillis: Long) {
    private class Cached(val channel: Channel, val fetchedAt: Long)

    private val cache = HashMap<String, Cached>()

    /** Blocks while it fetches; throws on a network, HTTP or parse error. */
    fun fetchChannel(url: String): Channel {
        synchronized(cache) {
            val cached = cache[url]
            if (cached != null && System.currentTimeMillis() - cached.fetchedAt < cacheExpirationMillis) {
                return cached.channel
            }
        }
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            if (connection.responseCode !in 200..299) {
                throw IOException("HTTP ${connection.responseCode} for $url")
            }
            val channel = connection.inputStream.use { parse(it) }
            synchronized(cache) { cache[url] = Cached(channel, System.currentTimeMillis()) }
            return channel
        } finally {
            connection.disconnect()
        }
    }

    private fun parse(input: InputStream): Channel {
        val parser = Xml.newPullParser()
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(input, null)

        // Text of the channel's and the current item's child elements, by tag name; the first
        // element of a name wins.
        val channel = HashMap<String, String>()
        var item: HashMap<String, String>? = null
        var inImage = false
        val text = StringBuilder()
        val items = ArrayList<Map<String, String>>()
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            val tag = parser.name
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    text.setLength(0)
                    when (tag) {
                        "item" -> item = HashMap()
                        "image" -> inImage = true
                        "enclosure" -> item?.put("enclosure", parser.getAttributeValue(null, "url"))
                        "itunes:image" -> (item ?: channel)["itunes:image"] = parser.getAttributeValue(null, "href")
                    }
                }
                XmlPullParser.TEXT -> text.append(parser.text)
                XmlPullParser.END_TAG -> when (tag) {
                    "item" -> { items.add(item!!); item = null }
                    "image" -> inImage = false
                    else -> (item ?: channel).putIfAbsent(if (inImage && item == null) "image:$tag" else tag, text.toString().trim())
                }
            }
        }
        return Channel(
            channel["title"],
            channel["description"],
            Channel.Image(channel["image:url"]),
            Channel.ChannelInfo(channel["itunes:author"], channel["itunes:image"]),
            items.map { episode(it) }
        )
    }

    private fun episode(item: Map<String, String>) = Episode(
        item["title"] ?: "",
        item["pubDate"] ?: "",
        item["guid"],
        item["link"],
        item["enclosure"],
        item["itunes:title"],
        Audio(item["itunes:image"], item["itunes:duration"]),
        item["content:encoded"],
        Episode.Details(item["itunes:summary"] ?: item["description"] ?: "")
    )

    class PodcastClientBuilder {
        private var cacheExpirationMillis = 0L

        // The channels are kept in memory, so the context is not needed beyond the call.
        fun context(context: Context) = this

        fun cacheExpirationMillis(millis: Long) = apply { cacheExpirationMillis = millis }

        fun build() = PodcastClient(cacheExpirationMillis)
    }
}
