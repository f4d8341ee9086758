// Stand-in for GalleryConfig of TelegramGallery (com.tangxiaolv.telegramgallery), which no registry here
// serves: the options GalleryActivity picks photos with.
package com.tangxiaolv.telegramgallery;

import java.io.Serializable;

public class GalleryConfig implements Serializable {
    final int limitPickPhoto;
    final boolean singlePhoto;
    final String hintOfPick;
    final String[] filterMimeTypes;

    private GalleryConfig(Build b) {
        limitPickPhoto = b.limitPickPhoto;
        singlePhoto = b.singlePhoto;
        hintOfPick = b.hintOfPick;
        filterMimeTypes = b.filterMimeTypes;
    }

    public static class Build {
        private int limitPickPhoto = 9;
        private boolean singlePhoto;
        private String hintOfPick;
        private String[] filterMimeTypes;

        public Build limitPickPhoto(int limit) {
            limitPickPhoto = limit;
            return this;
        }

        public Build singlePhoto(boolean single) {
            singlePhoto = single;
            return this;
        }

        public Build hintOfPick(String hint) {
            hintOfPick = hint;
            return this;
        }

        /** Accepted image types by subtype or file extension, e.g. "jpg", "png". */
        public Build filterMimeTypes(String[] types) {
            filterMimeTypes = types;
            return this;
        }

        public GalleryConfig build() {
            return new GalleryConfig(this);
        }
    }
}
