package feed

/** An episode's itunes image and duration ("H:MM:SS", "MM:SS" or plain seconds). */
class Audio(val imageUrl: String?, val duration: String?)
