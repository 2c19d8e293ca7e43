/*
 * Records headband session times in a log. attach() supplies the service, start() stamps the start
 * time, and stop() builds one line from the service's user and file path. That line is appended to
 * headband_sessions.log in the service's files directory.
 */
package com.syrotix.baou.common.service.recorder;

import com.syrotix.baou.common.service.HeadbandService;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.model.response.UserInfoResponse;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends one line per headband session (start, end, user id, data file) to
 * files/headband_sessions.log when the session stops.
 */
public class FileSessionRecorder implements SessionRecorder<HeadbandService> {

    private HeadbandService service;
    /**
     * -1 means no session is running; stop() writes nothing in that state.
     */
    private long startTime = -1;

    @Override
    public void attach(HeadbandService owner) {
        service = owner;
    }

    @Override
    public void start() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void stop() {
        if (service == null || startTime == -1) {
            return;
        }
        UserInfoResponse.UserBean user = service.getSessionUser();
        String line = DateUtils.formatDefault(startTime) + " - "
                + DateUtils.formatDefault(System.currentTimeMillis()) + " "
                + (user == null ? "" : user.getUserId()) + " " + service.getFilePath() + "\n";
        // Cleared before writing, so a repeated stop() adds no second line, even when this write
        // fails.
        startTime = -1;
        try (FileWriter writer = new FileWriter(new File(service.getFilesDir(), "headband_sessions.log"), true)) {
            writer.write(line);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
