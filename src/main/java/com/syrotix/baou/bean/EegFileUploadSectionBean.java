package com.syrotix.baou.bean;

import com.syrotix.baou.adapter.base.SectionItem;

/**
 * Section list entry that is either a header title or one EegFileBean row, depending on which
 * constructor is used.
 */
public class EegFileUploadSectionBean extends SectionItem<EegFileBean> {

    /**
     * Instantiates a new Section entry.
     *
     * @param isHeader the is header
     * @param header   the header
     */
    public EegFileUploadSectionBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    /**
     * Instantiates a new Section entry.
     *
     * @param data the data
     */
    public EegFileUploadSectionBean(EegFileBean data) {
        super(data);
    }
}
