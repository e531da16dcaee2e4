package app.text

/**
 * The base of the text helpers.
 */
open class TextBase
