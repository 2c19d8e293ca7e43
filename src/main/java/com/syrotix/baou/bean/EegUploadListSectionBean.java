package com.syrotix.baou.bean;

import com.syrotix.baou.adapter.base.SectionItem;
import com.syrotix.baou.model.response.EegFileReadResponse;

/**
 * Section list entry for uploaded EEG files: the first constructor makes a header, and the second
 * wraps one list item as a row.
 */
public class EegUploadListSectionBean extends SectionItem<EegFileReadResponse.EegFileListBean> {
    /**
     * Instantiates a new Section entry.
     *
     * @param isHeader the is header
     * @param header   the header
     */
    public EegUploadListSectionBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    /**
     * Instantiates a new Section entry.
     *
     * @param data the data
     */
    public EegUploadListSectionBean(EegFileReadResponse.EegFileListBean data) {
        super(data);
    }
}
