package feed

/** One item of a podcast feed; notes is its content:encoded, details.summary its summary. */
class Episode(
    val title: String,
    val pubDate: String,
    val guid: String?,
    val link: String?,
    val audioUrl: String?,
    val episodeTitle: String?,
    val audio: Audio?,
    val notes: String?,
    val details: Details?
) {
    class Details(val summary: String)
}
