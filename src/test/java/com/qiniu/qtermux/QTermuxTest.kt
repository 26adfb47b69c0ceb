/*
 * Runs the terminal layer against a real shell on the test machine. bootstrapZip builds a small
 * archive that QTermux.open installs under filesDir/usr. The tests then open named sessions, write
 * commands and read back exit codes and output, and run one-off commands with executeCMD.
 * BootFileDownUtil is checked against a MockWebServer whose address goes in a system property,
 * with Build.SUPPORTED_ABIS set by reflection to pick the archive name. QTermux.init comes before
 * open, and after close executeCMD reports code -1.
 */
package com.qiniu.qtermux

import android.content.Context
import android.os.Build
import org.robolectric.RuntimeEnvironment
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class QTermuxTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /** A bootstrap for this machine: a script in bin/ and bin/sh linked to the host's shell. */
    private fun bootstrapZip(): File {
        // Written to the app cache folder and rebuilt on every call, so every test starts from the
        // same archive.
        val zip = File(context.cacheDir, "bootstrap-test.zip")
        ZipOutputStream(FileOutputStream(zip)).use { out ->
            out.putNextEntry(ZipEntry("bin/hello"))
            // \$ stops Kotlin interpolation, so the script prints the PREFIX the shell has when it
            // runs.
            out.write("#!/bin/sh\necho hello from \$PREFIX\n".toByteArray())
            out.putNextEntry(ZipEntry("SYMLINKS.txt"))
            out.write("/bin/sh←./bin/sh\n".toByteArray())
        }
        return zip
    }

    @Test
    fun opensSessionsRunsCommandsAndCloses() {
        QTermux.init(context)
        // Opening an archive that does not exist throws TermuxException, and the check below shows
        // nothing was left open.
        assertThrows(TermuxException::class.java) { QTermux.open(File(context.cacheDir, "missing.zip").path) }
        QTermux.open(bootstrapZip().path)
        assertTrue(QTermux.isOpen())
        // Where the bootstrap is unpacked. Both the PREFIX the script prints and the prompt
        // asserted below use this path.
        val prefix = File(context.filesDir, "usr")

        val session = QTermux.createTerminalSession("main")!!
        assertSame(session, QTermux.findClientTerminalSessionByName("main"))
        val texts = CopyOnWriteArrayList<String>()
        var finished = false
        session.addListener(object : TerminalSessionListener {
            override fun onSessionFinished() { finished = true }
            override fun onTextAppend(text: String) { texts.add(text) }
        })
        // syncWriteCMD blocks until the command ends and returns its exit code and captured
        // output. The same text also reaches the listener's onTextAppend.
        val ok = session.syncWriteCMD("echo hi")
        assertEquals(0, ok.code)
        assertEquals("hi", ok.outPut.trim())
        assertTrue(texts.joinToString("").contains("\nhi\n"))
        // The commands are joined with &&, so the failing ls gives a non-zero code while the
        // output printed before it is kept.
        val failed = session.syncWriteCMD("cd ${prefix.path} && printf 'a\\nb\\n' && ls nothing-here")
        assertNotEquals(0, failed.code)
        assertTrue(failed.outPut, failed.outPut.contains("a\nb\n"))
        // readOutputText(1) gives the last line, the prompt, which ends with the folder entered by
        // the cd above followed by $.
        assertTrue(session.readOutputText(1).endsWith("|:${prefix.path} $"))

        // Runs a single command outside any session, and the script still sees PREFIX set to the
        // unpacked prefix.
        val result = QTermux.executeCMD("${prefix.path}/bin/hello", null, null)
        assertEquals(0, result.code)
        assertEquals("hello from ${prefix.path}", result.message.trim())

        // exit finishes the session, fires onSessionFinished and drops the session from the lookup
        // by name.
        session.exit()
        assertTrue(finished)
        assertNull(QTermux.findClientTerminalSessionByName("main"))
        QTermux.close()
        assertEquals(-1, QTermux.executeCMD("/bin/true", null, null).code)
    }

    @Test
    fun downloadsBootstrapForThisArchitectureOnce() {
        // SUPPORTED_ABIS chooses the archive: arm64-v8a maps to the bootstrap-aarch64.zip name
        // asserted below.
        ReflectionHelpers.setStaticField(Build::class.java, "SUPPORTED_ABIS", arrayOf("arm64-v8a"))
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody(Buffer().write(byteArrayOf(1, 2, 3))))
            // trimEnd removes the trailing slash of the server URL, so the download path joins
            // onto the host with a single slash.
            System.setProperty("appstarter.bootFileHost", server.url("/").toString().trimEnd('/'))
            val path = BootFileDownUtil.downLoadBootIfNeed(context)
            assertEquals("/android/termux/${context.packageName}/bootstrap-aarch64.zip", server.takeRequest().path)
            assertEquals(listOf<Byte>(1, 2, 3), File(path).readBytes().toList())
            // The second call returns the same path without a new request, because the file is
            // already on disk.
            assertEquals(path, BootFileDownUtil.downLoadBootIfNeed(context))
            assertEquals(1, server.requestCount)
        }
    }

    @Test
    fun cutDownloadIsFetchedAgain() {
        ReflectionHelpers.setStaticField(Build::class.java, "SUPPORTED_ABIS", arrayOf("x86"))
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setChunkedBody(Buffer().write(ByteArray(100_000)), 4096)
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY))
            server.enqueue(MockResponse().setBody(Buffer().write(byteArrayOf(1, 2, 3))))
            System.setProperty("appstarter.bootFileHost", server.url("/").toString().trimEnd('/'))
            // A cut download returns an empty path and is not treated as done, so the next call
            // fetches again and gets the 3 byte body.
            assertEquals("", BootFileDownUtil.downLoadBootIfNeed(context))
            assertEquals(3L, File(BootFileDownUtil.downLoadBootIfNeed(context)).length())
        }
    }

    @Test
    fun secondOpenWhileOpeningAnswersOnce() {
        QTermux.init(context)
        val results = CopyOnWriteArrayList<String>()
        val callback = object : Callback {
            override fun onSuccess() { results.add("ok") }
            override fun onError(msg: String) { results.add(msg) }
        }
        val zip = bootstrapZip().path
        // Two opens of the same archive, both given the same callback; each must get exactly one
        // answer.
        QTermux.open(zip, callback)
        QTermux.open(zip, callback)
        // Waits for the threads named TermuxInstaller to finish, so both answers are in before
        // counting.
        Thread.getAllStackTraces().keys.filter { it.name == "TermuxInstaller" }.forEach { it.join() }
        assertEquals(results.toString(), 2, results.size)
        QTermux.close()
    }

    /**
     * The timeout keeps the test from hanging if syncWriteCMD waits forever on a shell that has
     * ended.
     */
    @Test(timeout = 30_000)
    fun commandThatEndsTheShellReturns() {
        QTermux.init(context)
        QTermux.open(bootstrapZip().path)
        val session = QTermux.createTerminalSession("exit")!!
        // exit ends the shell itself, so no exit code comes back and the call reports -1.
        assertEquals(-1, session.syncWriteCMD("exit").code)
        assertFalse(session.isRunning)
        QTermux.close()
    }
}
