package com.fenbemex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.fenbemex.activities.ConfigServerActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import libs.ByteCodec2;
import libs.HashUtils;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.keyverifier.AcceptAllServerKeyVerifier;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.sftp.client.SftpClient;
import org.apache.sshd.sftp.client.SftpClientFactory;
import org.apache.sshd.sftp.client.extensions.openssh.OpenSSHPosixRenameExtension;
import org.apache.sshd.sftp.common.SftpConstants;
import org.apache.sshd.sftp.common.SftpException;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the SFTP server service as the app does (on 127.0.0.1, a free port, one account) and
 * changes the shared folder through an SFTP client: each request is answered with a status.
 */
@RunWith(RobolectricTestRunner.class)
public class SftpServerOpsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ServiceController<SFTPServerService> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    /** Saves one account over share as the server settings screen does and starts the service. */
    private int startServer(File share, boolean readOnly) throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        ConfigServerActivity.saveSetting("port", 2, String.valueOf(port));
        ConfigServerActivity.saveSetting("ip", 2, "127.0.0.1");
        ConfigServerActivity.saveSetting("accounts", 2, ByteCodec2.encode("gus\n" + HashUtils.hashBytes("MD5", "pw".getBytes())
                + "\ntrue\n" + readOnly + "\nfalse\n" + share.getAbsolutePath() + "\n") + "|");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SFTPServerService.class);
        intent.putExtra("appWidgetId", 132469);
        controller = Robolectric.buildService(SFTPServerService.class, intent).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress("127.0.0.1", port), 500);
                return port;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(100);
            }
        }
    }

    /** Signs in as gus and hands an SFTP client to job. */
    private interface Job {
        void run(SftpClient sftp) throws Exception;
    }

    private static void withSftp(int port, Job job) throws Exception {
        try (SshClient client = SshClient.setUpDefaultClient()) {
            client.setServerKeyVerifier(AcceptAllServerKeyVerifier.INSTANCE);
            client.start();
            try (ClientSession session = client.connect("gus", "127.0.0.1", port).verify(10000).getSession()) {
                session.addPasswordIdentity("pw");
                session.auth().verify(10000);
                try (SftpClient sftp = SftpClientFactory.instance().createSftpClient(session)) {
                    job.run(sftp);
                }
            }
        }
    }

    private static String text(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void writesRenamesRemovesAndMakesFolders() throws Exception {
        File share = tmp.newFolder("share");
        Files.write(new File(share, "taken.txt").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        int port = startServer(share, false);
        withSftp(port, sftp -> {
            try (OutputStream out = sftp.write("new.txt")) {
                out.write("written".getBytes(StandardCharsets.UTF_8));
            }
            assertEquals("written", text(new File(share, "new.txt")));
            sftp.rename("new.txt", "moved.txt");
            assertEquals("written", text(new File(share, "moved.txt")));
            // A plain rename keeps a name already taken; the OpenSSH extension replaces it.
            try {
                sftp.rename("moved.txt", "taken.txt");
                fail("renamed over a taken name");
            } catch (SftpException expected) {
                assertEquals("old", text(new File(share, "taken.txt")));
            }
            sftp.getExtension(OpenSSHPosixRenameExtension.class).posixRename("moved.txt", "taken.txt");
            assertEquals("written", text(new File(share, "taken.txt")));
            assertFalse(new File(share, "moved.txt").exists());
            sftp.mkdir("sub");
            assertTrue(new File(share, "sub").isDirectory());
            sftp.rmdir("sub");
            assertFalse(new File(share, "sub").exists());
            sftp.remove("taken.txt");
            assertFalse(new File(share, "taken.txt").exists());
            try {
                sftp.remove("taken.txt");
                fail("removed a missing file");
            } catch (SftpException expected) {
                assertEquals(SftpConstants.SSH_FX_NO_SUCH_FILE, expected.getStatus());
            }
        });
    }

    @Test
    public void readOnlyAccountIsRefusedEachChange() throws Exception {
        File share = tmp.newFolder("share");
        Files.write(new File(share, "kept.txt").toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        int port = startServer(share, true);
        withSftp(port, sftp -> {
            Job[] changes = {
                s -> {
                    try (OutputStream out = s.write("kept.txt")) {
                        out.write("lost".getBytes(StandardCharsets.UTF_8));
                    }
                },
                s -> s.rename("kept.txt", "other.txt"),
                s -> s.getExtension(OpenSSHPosixRenameExtension.class).posixRename("kept.txt", "other.txt"),
                s -> s.remove("kept.txt"),
                s -> s.mkdir("sub"),
            };
            for (Job change : changes) {
                try {
                    change.run(sftp);
                    fail("a read-only account changed the share");
                } catch (SftpException expected) {
                    assertEquals(SftpConstants.SSH_FX_PERMISSION_DENIED, expected.getStatus());
                }
            }
            assertEquals("kept", text(new File(share, "kept.txt")));
            assertFalse(new File(share, "sub").exists());
        });
    }

    @Test
    public void readOnlyAccountIsRefusedALink() throws Exception {
        File share = tmp.newFolder("share");
        Files.write(new File(share, "kept.txt").toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        int port = startServer(share, true);
        withSftp(port, sftp -> {
            try {
                sftp.symLink("link.txt", "kept.txt");
                fail("a read-only account made a link in the share");
            } catch (SftpException expected) {
                assertEquals(SftpConstants.SSH_FX_PERMISSION_DENIED, expected.getStatus());
            }
            assertFalse(Files.exists(new File(share, "link.txt").toPath(), java.nio.file.LinkOption.NOFOLLOW_LINKS));
        });
    }
}
