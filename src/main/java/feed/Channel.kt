package feed

/** A podcast feed: its channel's meta and its episodes in feed order. */
class Channel(
    val title: String?,
    val description: String?,
    val image: Image?,
    val channelInfo: ChannelInfo?,
    val episodes: List<Episode>
) {
    /** The RSS image. */
    class Image(val url: String?)

    /** The itunes author and image. */
    class ChannelInfo(val author: String?, val imageUrl: String?)
}
