package base

/**
 * Load state: nothing held, load under way, or loaded and waiting to show.
 */
enum class AdLoadType { NONE, LOADING, LOADED }
