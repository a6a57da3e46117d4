/*
 * Models the slideshow response as nested classes, data.slideshow.images[], each image holding a
 * siPath and a siOnclick string. The classes have only getters, so their fields can only be filled
 * by reflection, such as a JSON parser matching field names to keys.
 */
package org.gallarix.yzt.entity;

import java.util.List;

//轮播图接口返回：data.slideshow.images[]
public class Hot {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private SlideshowBean slideshow;

        public SlideshowBean getSlideshow() {
            return slideshow;
        }

        public static class SlideshowBean {
            private List<ImagesBean> images;

            public List<ImagesBean> getImages() {
                return images;
            }

            public static class ImagesBean {
                private String siPath;
                private String siOnclick;

                public String getSiPath() {
                    return siPath;
                }

                public String getSiOnclick() {
                    return siOnclick;
                }
            }
        }
    }
}
