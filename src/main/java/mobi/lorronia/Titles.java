/*
 * Holds one title's descriptive fields, filled one at a time from XML element names by set and
 * read back through the getters.
 */
package mobi.lorronia;

public class Titles {

        /**
         * All fields start null until set supplies them.
         */
        String id;
        String productId;
        String name;
        String title;
        String drm;
        String searchDataTag;
        String searchTitlesTag;
        String locale;

        public String getDrm() {
                return drm;
        }

        public String getId() {
                return id;
        }

        public String getLocale() {
                return locale;
        }
        
        /**
         * The only setter besides set; it lets callers replace the locale after parsing.
         */
        public void setLocale(String locale) {
                this.locale = locale;
        }

        public String getName() {
                return name;
        }

        public String getProductId() {
                return productId;
        }

        public String getSearchDataTag() {
                return searchDataTag;
        }

        public String getSearchTitlesTag() {
                return searchTitlesTag;
        }

        public String getTitle() {
                return title;
        }

        /**
         * An empty string counts as absent: null or "" give false, "abc" gives true.
         */
        public boolean hasSearchTitlesTag() {
                if (searchTitlesTag != null && searchTitlesTag.length() > 0) {
                        return true;
                } else {
                        return false;
                }
        }

        /**
         * Matches the element name against eight fixed names and stores the text in the matching
         * field; unknown names are ignored, and a repeated name overwrites the earlier value. For
         * example set("name", "X") sets name, while set("author", "X") changes nothing.
         */
        public void set(String nameIn, String data) {
                // nameIn must not be null, since equals is called on it.
                if (nameIn.equals("id")) {
                        id = data;
                        return;
                }
                if (nameIn.equals("productId")) {
                        productId = data;
                        return;
                }
                if (nameIn.equals("name")) {
                        name = data;
                        return;
                }
                if (nameIn.equals("title")) {
                        title = data;
                        return;
                }
                if (nameIn.equals("searchDataTag")) {
                        searchDataTag = data;
                        return;
                }
                if (nameIn.equals("searchTitlesTag")) {
                        searchTitlesTag = data;
                        return;
                }
                if (nameIn.equals("locale")) {
                        locale = data;
                        return;
                }
                if (nameIn.equals("drm")) {
                        drm = data;
                        return;
                }
        }
}
