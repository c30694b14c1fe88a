// Part of the plain stand-in for the native analytics engine (see README); not the engine itself.
package com.cynotix.KxModelJni;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IKxenExternalExecutable extends KxComponent {
    private volatile Process mProcess;
    private int mResult;
    private String mOut = "";
    private String mErr = "";

    IKxenExternalExecutable(CKxenClassFactory iFactory) {
        super(iFactory, "Kxen.ExternalExecutable");
        mRoot.put("Parameters/Command", "");
        mRoot.put("Parameters/Arguments", "");
        mRoot.put("Parameters/Directory", ".");
    }

    @Override
    protected void freeResources() {
        Process lProcess = mProcess;
        if (lProcess != null) {
            lProcess.destroyForcibly();
        }
    }

    private int run() {
        List<String> lCommand = new ArrayList<String>();
        lCommand.add(mRoot.get("Parameters/Command"));
        String lArguments = mRoot.get("Parameters/Arguments").trim();
        if (!lArguments.isEmpty()) {
            lCommand.addAll(Arrays.asList(lArguments.split(" +")));
        }
        File lOut = null;
        File lErr = null;
        try {
            lOut = File.createTempFile("kxout", ".txt");
            lErr = File.createTempFile("kxerr", ".txt");
            message(5, "starting " + String.join(" ", lCommand));
            mProcess = new ProcessBuilder(lCommand).directory(new File(mRoot.get("Parameters/Directory")))
                    .redirectOutput(lOut).redirectError(lErr).start();
            while (!mProcess.waitFor(100, java.util.concurrent.TimeUnit.MILLISECONDS)) {
                if (stopped()) {
                    mProcess.destroyForcibly().waitFor();
                    return fail(ABORT, "stopped " + lCommand.get(0));
                }
            }
            mResult = mProcess.exitValue();
            mOut = Files.readString(lOut.toPath());
            mErr = Files.readString(lErr.toPath());
            message(5, lCommand.get(0) + " ended with " + mResult);
            return 0;
        } catch (IOException e) {
            return fail(INVALIDARG, "cannot start " + lCommand.get(0) + ": " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return fail(ABORT, "interrupted");
        } finally {
            mProcess = null;
            if (lOut != null) {
                lOut.delete();
            }
            if (lErr != null) {
                lErr.delete();
            }
        }
    }

    public int execute() {
        return send(this::run);
    }

    public int postExecute() {
        return post(this::run);
    }

    public int isRunning(BooleanHolder oRunning) {
        oRunning.value = running();
        return 0;
    }

    public int getResult(IntHolder oResult) {
        oResult.value = mResult;
        return 0;
    }

    public int getStreamData(String iStream, StringHolder oData) {
        oData.value = "stdout".equals(iStream) ? mOut : "stderr".equals(iStream) ? mErr : null;
        return oData.value == null ? fail(INVALIDARG, "no stream " + iStream) : 0;
    }
}
