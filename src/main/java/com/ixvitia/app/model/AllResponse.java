/*
 * Groups the response envelopes the app reads JSON into. Each nested class extends BaseResponse,
 * so it carries error_code and error_message beside a data field whose shape depends on the
 * endpoint. List endpoints share one pattern: data holds a list of items plus a PageInfo for
 * paging. Detail and action endpoints put a single model straight in data. Only class_data has a
 * mapping annotation, so under Gson's default naming every other field name is its JSON key. The
 * money and withdrawal responses put their model in a field named mode, and that model carries its
 * own error_code and data.
 */
package com.ixvitia.app.model;

import com.google.gson.annotations.SerializedName;
import com.ixvitia.app.data.entity.City;

import java.util.List;

public class AllResponse {
    /**
     * MyPracticeListResponse and PracticeListResponse have the same shape, a PracticeModel list
     * with a PageInfo; only the class differs.
     */
    public class MyPracticeListResponse extends BaseResponse {
        public MyPracticeListData data;

        public class MyPracticeListData {
            public List<PracticeModel> list;
            public PageInfo pageInfo;
        }
    }

    public class ApplyStatusResponse extends BaseResponse {
        public ApplyStatusData data;

        public class ApplyStatusData {
            /**
             * Progress steps arrive as SignUp.singup_step entries with date, icon and title, kept
             * in the order received.
             */
            public List<SignUp.singup_step> list;
        }
    }

    public class ApplyResponse extends BaseResponse {
        /**
         * Returns the whole SignUp object, with its sms, email, tel, other and link parts.
         */
        public SignUp data;
    }

    public class ExperenceListResponse extends BaseResponse {
        public ExperenceListData data;

        public class ExperenceListData {
            public List<ExperenceModel> list;
            public PageInfo pageInfo;
        }
    }

    public class AddExperenceResponse extends BaseResponse {
        public ExperenceModel data;
    }

    public class CollectionsListResponse extends BaseResponse {
        public CollectionsListData data;

        public class CollectionsListData {
            public List<MyCollection> list;
            public PageInfo pageInfo;
        }
    }

    public class CollectionActionResponse extends BaseResponse {
        public MyCollection data;
    }

    public class MyPartTimeListResponse extends BaseResponse {
        public MyPartTimeListData data;

        public class MyPartTimeListData {
            public List<PartTimeModel> list;
            public PageInfo pageInfo;
        }
    }

    public class PracticeListResponse extends BaseResponse {
        public PracticeListData data;

        public class PracticeListData {
            public List<PracticeModel> list;
            public PageInfo pageInfo;
        }
    }

    public class PracticeDetailResponse extends BaseResponse {
        public PracticeModel data;
    }

    public class PartTimeDetailResponse extends BaseResponse {
        public PartTimeModel data;
    }

    public class MessageListResponse extends BaseResponse {
        public MessageListData data;

        public class MessageListData {
            public List<MessageItem> list;
            public PageInfo pageInfo;
        }
    }

    public class PartTimeListResponse extends BaseResponse {
        public PartTimeListData data;

        public class PartTimeListData {
            public List<PartTimeModel> list;
            public PageInfo pageInfo;
        }
    }

    public class SelfInfoResponse extends BaseResponse {
        public SelfInfo data;
    }

    public class SchoolResponse extends BaseResponse {
        public SchoolListData data;

        public class SchoolListData {
            public List<SchoolModel> list;
        }
    }

    public class UploadResponse extends BaseResponse {
        public UploadData data;

        public class UploadData {
            /**
             * A key absent from the JSON leaves w or h at 0, because nothing here checks them.
             */
            public int w;
            public int h;
            public String id;
        }
    }

    /**
     * Declared static, so it and GroupData can be created without an enclosing AllResponse, which
     * lets code call the GroupData constructor directly.
     */
    public static class PracticeTypeResponse extends BaseResponse {
        public PracticeTypeData data;

        public static class GroupData {
            public int group_id;
            public String group_name;
            /**
             * class is a Java keyword and can't be a field name, so the JSON key "class" is mapped
             * onto class_data.
             */
            @SerializedName("class")
            public List<ClassData> class_data;

            public class ClassData {
                public int class_id;
                public String class_name;
                public List<JobData> job;

                public class JobData {
                    public int job_id;
                    public String job_name;
                }
            }

            /**
             * Builds a group from an id and name alone, with class_data left null, so code reading
             * class_data must handle null.
             */
            public GroupData(int id, String name) {
                group_id = id;
                group_name = name;
                class_data = null;
            }

        }

        public class PracticeTypeData {
            public List<GroupData> list;
        }
    }

    public class AgreeStatusResponse extends BaseResponse {
        public AgreeStatusData data;

        public class AgreeStatusData {
            public int agree_status;
        }
    }

    public class AnswerStatusResponse extends BaseResponse {
        public AnswerStatus data;

        public class AnswerStatus {
            public int status;
        }
    }

    public class AgreeNumResponse extends BaseResponse {
        public AgreeNumData data;

        public class AgreeNumData {
            public int num;
        }
    }

    public class BannerResponse extends BaseResponse {
        public BannerData data;

        public class BannerData {
            public List<BannerModel> list;
        }
    }

    public class CityListResponse extends BaseResponse {
        public CityListData data;

        public class CityListData {
            public String version;
            public List<City> list;
        }
    }

    public class TiXianResponse extends BaseResponse {
        public TiXianListData data;

        public class TiXianListData {
            /**
             * The payload field is named mode, not data; the TiXianModle inside has its own
             * error_code and data, so the amount is read as data.mode.data.amount.
             */
            public TiXianModle mode;
        }
    }

    public class MyMoneyResponse extends BaseResponse {
        public MyMoneyListData data;

        public class MyMoneyListData {
            public List<MyWorkModel> list;
            public PageInfo pageInfo;
        }
    }

    public class MyMoneyMessageResponse extends BaseResponse {
        public MyMoneyMessagedata data;

        public class MyMoneyMessagedata {
            /**
             * Account figures are read as data.mode.data; the inner error_code is a String here.
             */
            public MyMoneyMessageModle mode;
        }
    }

    public class MyMoneyOneResponse extends BaseResponse {
        public MyMoneonedata data;

        public class MyMoneonedata {
            /**
             * DataoneModle is reached as data.mode, and its detail holds remark, total,
             * create_time and nid.
             */
            public DataoneModle mode;
        }
    }

    public class MyMoneyTwoResponse extends BaseResponse {
        public MyMonetwodata data;

        public class MyMonetwodata {
            /**
             * DatatwoModle names the payout account in alipayUser where DataoneModle has remark.
             */
            public DatatwoModle mode;
        }
    }

    public class UpdateVersionResponse extends BaseResponse {
        public UpdateVersion data;

        /**
         * All four values are strings, so any version comparison is left to the caller.
         */
        public class UpdateVersion {
            public String from;
            public String version;
            public String url;
            public String description;
        }
    }

    public class NewMessageStatusResponse extends BaseResponse {
        public NewMessageStatus data;

        public class NewMessageStatus {
            public int status;
        }
    }

    public class LoginResponse extends BaseResponse {
        public LoginData data;

        public class LoginData {
            /**
             * user_id is an int here, while QaUser holds user_id as a long.
             */
            public String token;
            public int user_id;
        }
    }

}
