/*
 * Returns a new FileListRenderer on each call and serves as the initializer for
 * FileListRenderer.instance.
 */
package app.log.files

object ViewerFactory : () -> FileListRenderer {

    override fun invoke(): FileListRenderer {
        return FileListRenderer()
    }
}
