package com.lorratec.upload;

/**
 * Upload state of a recorded video as stored in DbManager; RecordVideoListAdapter shows each value.
 */
public enum UploadType {
    /** recorded, not yet edited for publishing */
    UNKNOW(-1),
    /** edited, waiting for the upload thread */
    PREPARED(2),
    UPLOADING(3),
    FINISHED(5),
    PAUSE(7),
    FAILED(8);

    private final int value;

    UploadType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
