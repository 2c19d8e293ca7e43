/*
 * Plain data holders for a three-level region tree. A region's dictionary entry holds its own id,
 * its parent's id and its name, and its province lists nest the same kind of entry for each
 * province and, below that, for each city. Parent links are stored only as ids, and nothing here
 * checks that a child's parent_id matches its parent's dict_id. The fields are private and, apart
 * from a city's name, have no setters, so they are filled reflectively, as a JSON parser does.
 */
package com.syrotix.baou.widget.picker;

import java.util.ArrayList;

/**
 * One region of assets/city.json: its dictionary entry and its provinces, each with its cities.
 * Every entry has a dict_id, the dict_id of its parent and a name.
 */
public class CityBean {

    private RegionDictionary dictionary;
    private ArrayList<ProvinceList> provinceLists;

    public RegionDictionary getDictionary() {
        return dictionary;
    }

    public ArrayList<ProvinceList> getProvinceLists() {
        return provinceLists;
    }

    public static class RegionDictionary {
        private String dict_id;
        private String parent_id;
        private String name;

        public String getDict_id() {
            return dict_id;
        }

        public String getParent_id() {
            return parent_id;
        }

        public String getName() {
            return name;
        }
    }

    public static class ProvinceList {
        private ProvinceDictionary dictionary;
        private ArrayList<CityList> cityLists;

        public ProvinceDictionary getDictionary() {
            return dictionary;
        }

        public ArrayList<CityList> getCityLists() {
            return cityLists;
        }

        public static class ProvinceDictionary {
            private String dict_id;
            private String parent_id;
            private String name;

            public String getDict_id() {
                return dict_id;
            }

            public String getParent_id() {
                return parent_id;
            }

            public String getName() {
                return name;
            }
        }

        public static class CityList {
            private CityDictionary dictionary;

            public CityDictionary getDictionary() {
                return dictionary;
            }

            /**
             * Two cities are equal when their names are.
             */
            public static class CityDictionary {
                private String dict_id;
                private String parent_id;
                private String name;

                public String getDict_id() {
                    return dict_id;
                }

                public String getParent_id() {
                    return parent_id;
                }

                public String getName() {
                    return name;
                }

                /**
                 * Renaming a city changes its equals and hashCode results, so a city must not be
                 * renamed while it is held in a hash-based set or used as a map key.
                 */
                public void setName(String name) {
                    this.name = name;
                }

                @Override
                public boolean equals(Object o) {
                    if (this == o) return true;
                    if (!(o instanceof CityDictionary)) return false;
                    String other = ((CityDictionary) o).name;
                    // Only the names are compared, and dict_id and parent_id are ignored, so two
                    // cities with different ids but the same name are equal, and so are two cities
                    // whose names are both null.
                    return name == null ? other == null : name.equals(other);
                }

                @Override
                public int hashCode() {
                    // A null name hashes to 0, which matches equals treating two null names as
                    // equal.
                    return name == null ? 0 : name.hashCode();
                }
            }
        }
    }
}
