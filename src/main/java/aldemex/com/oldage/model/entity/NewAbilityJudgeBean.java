/*
 * Holds one elder's ability assessment as a four-level tree: the assessment header, its
 * categories, each category's questions and each question's answer options. Every level implements
 * Parcelable so the whole tree can be passed between Android components. Each writeToParcel writes
 * its fields in a fixed order, and the matching Parcel constructor reads them back in that same
 * order and then rebuilds its child list through the child type's CREATOR. Setters appear only on
 * values changed while assessing, while identity fields such as name, sex, age and idCard have
 * getters only.
 */
package aldemex.com.oldage.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 功能：老人能力评估表（评估详情；完成评估时整体转成 JSON 提交）
 */
public class NewAbilityJudgeBean implements Parcelable {

    private String name;
    private String sex;//"男"/"女"
    private int age;
    private String idCard;
    private String birthDay;
    private int memberStatus;
    private int evaluationType;//1 首次 2 定期 3 即时
    private String evaluationName;//评估人
    private String evaluationDate;
    private int rating;//评估等级 1..4
    /**
     * Only a setter exists here, so this value is written in and carried through a Parcel but
     * never read back through this class; rating, by contrast, has both.
     */
    private int judgmentLevel;//计算得出的基础等级
    /**
     * Boxed Integer so that a missing service can stay null rather than 0, which is why it goes
     * through writeValue and readValue below instead of writeInt and readInt.
     */
    private Integer service;//服务等级 id
    private String serviceName;
    private String gradeChange;//特殊行为，逗号分隔，如 "fort1,abcd2"
    /**
     * May be null: writeTypedList writes a length of -1 for a null list and createTypedArrayList
     * returns null for it, so null survives a round trip instead of turning into an empty list.
     */
    private List<TypeListBean> typeList;//五个评估大类：日常活动、精神状态、营养状况、感知沟通、社会参与

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public int getMemberStatus() {
        return memberStatus;
    }

    public int getEvaluationType() {
        return evaluationType;
    }

    public void setEvaluationType(int evaluationType) {
        this.evaluationType = evaluationType;
    }

    public String getEvaluationName() {
        return evaluationName;
    }

    public String getEvaluationDate() {
        return evaluationDate;
    }

    public void setEvaluationDate(String evaluationDate) {
        this.evaluationDate = evaluationDate;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setJudgmentLevel(int judgmentLevel) {
        this.judgmentLevel = judgmentLevel;
    }

    public void setService(Integer service) {
        this.service = service;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getGradeChange() {
        return gradeChange;
    }

    public void setGradeChange(String gradeChange) {
        this.gradeChange = gradeChange;
    }

    public List<TypeListBean> getTypeList() {
        return typeList;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes is a contract with the Parcel constructor. Adding, dropping or
        // moving one write without the same change there shifts every later field; for example,
        // swapping age and idCard would make the reader take an int slot as a string.
        dest.writeString(this.name);
        dest.writeString(this.sex);
        dest.writeInt(this.age);
        dest.writeString(this.idCard);
        dest.writeString(this.birthDay);
        dest.writeInt(this.memberStatus);
        dest.writeInt(this.evaluationType);
        dest.writeString(this.evaluationName);
        dest.writeString(this.evaluationDate);
        dest.writeInt(this.rating);
        dest.writeInt(this.judgmentLevel);
        // writeValue writes a type tag before the value, which lets a null service be written and
        // read back as null.
        dest.writeValue(this.service);
        dest.writeString(this.serviceName);
        dest.writeString(this.gradeChange);
        dest.writeTypedList(this.typeList);
    }

    /**
     * Leaves every field at its Java default (0 or null), so rating, judgmentLevel and service
     * start unset until the setters run.
     */
    public NewAbilityJudgeBean() {
    }

    protected NewAbilityJudgeBean(Parcel in) {
        this.name = in.readString();
        this.sex = in.readString();
        this.age = in.readInt();
        this.idCard = in.readString();
        this.birthDay = in.readString();
        this.memberStatus = in.readInt();
        this.evaluationType = in.readInt();
        this.evaluationName = in.readString();
        this.evaluationDate = in.readString();
        this.rating = in.readInt();
        this.judgmentLevel = in.readInt();
        // readValue needs a class loader to resolve the tag written by writeValue; for an Integer
        // it returns the number or null.
        this.service = (Integer) in.readValue(Integer.class.getClassLoader());
        this.serviceName = in.readString();
        this.gradeChange = in.readString();
        // Rebuilds each category through TypeListBean.CREATOR, which in turn rebuilds its
        // questions and their options, so this one call restores the whole tree.
        this.typeList = in.createTypedArrayList(TypeListBean.CREATOR);
    }

    /**
     * Android finds this public static field by name to rebuild instances; newArray returns an
     * array of the given size filled with nulls.
     */
    public static final Creator<NewAbilityJudgeBean> CREATOR = new Creator<NewAbilityJudgeBean>() {
        @Override
        public NewAbilityJudgeBean createFromParcel(Parcel source) {
            return new NewAbilityJudgeBean(source);
        }

        @Override
        public NewAbilityJudgeBean[] newArray(int size) {
            return new NewAbilityJudgeBean[size];
        }
    };

    /**
     * 功能：评估大类
     */
    public static class TypeListBean implements Parcelable {

        private int typeScore;
        /**
         * The initializer only applies to new TypeListBean(). The Parcel constructor overwrites it
         * with the written int, so -1 survives a round trip because it is written and read like
         * any other value.
         */
        private int judgment = -1;//该大类的等级 1..4；-1 表示尚未评估（服务端没给时也是 -1）
        /**
         * Has a setter but no getter here; it is kept and parcelled, not read back through this
         * class.
         */
        private int completionDegree;//已答题数
        private String evaluation;//评估说明文字
        private List<ItemListBean> itemList;

        public int getTypeScore() {
            return typeScore;
        }

        public void setTypeScore(int typeScore) {
            this.typeScore = typeScore;
        }

        public int getJudgment() {
            return judgment;
        }

        public void setJudgment(int judgment) {
            this.judgment = judgment;
        }

        public void setCompletionDegree(int completionDegree) {
            this.completionDegree = completionDegree;
        }

        public String getEvaluation() {
            return evaluation;
        }

        public void setEvaluation(String evaluation) {
            this.evaluation = evaluation;
        }

        public List<ItemListBean> getItemList() {
            return itemList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same order contract as the outer class: typeScore, judgment, completionDegree,
            // evaluation, then the question list, read back in that order by the Parcel
            // constructor.
            dest.writeInt(this.typeScore);
            dest.writeInt(this.judgment);
            dest.writeInt(this.completionDegree);
            dest.writeString(this.evaluation);
            dest.writeTypedList(this.itemList);
        }

        public TypeListBean() {
        }

        protected TypeListBean(Parcel in) {
            this.typeScore = in.readInt();
            this.judgment = in.readInt();
            this.completionDegree = in.readInt();
            this.evaluation = in.readString();
            this.itemList = in.createTypedArrayList(ItemListBean.CREATOR);
        }

        public static final Creator<TypeListBean> CREATOR = new Creator<TypeListBean>() {
            @Override
            public TypeListBean createFromParcel(Parcel source) {
                return new TypeListBean(source);
            }

            @Override
            public TypeListBean[] newArray(int size) {
                return new TypeListBean[size];
            }
        };

        /**
         * 功能：评估题目
         */
        public static class ItemListBean implements Parcelable {

            private int id;//题目 id，随 JSON 回传
            /**
             * Read and written directly as a public field, unlike the other fields; it still
             * travels through the Parcel in second place, after id.
             */
            public int type;//2 表示界面追加的说明栏（无选项）
            private String itemName;
            private String itemDescribe;
            private int itemScore;
            /**
             * Nothing in this class ties this id to the checked flags of scoreList, so changing
             * one leaves the other as it was, and the caller has to update both.
             */
            private int scoreId;//选中的选项 id
            private List<ScoreListBean> scoreList;

            public String getItemName() {
                return itemName;
            }

            public String getItemDescribe() {
                return itemDescribe;
            }

            public void setItemScore(int itemScore) {
                this.itemScore = itemScore;
            }

            public int getScoreId() {
                return scoreId;
            }

            public void setScoreId(int scoreId) {
                this.scoreId = scoreId;
            }

            public List<ScoreListBean> getScoreList() {
                return scoreList;
            }

            /**
             * Replaces the whole option list reference; the options held before are no longer
             * reached through this item.
             */
            public void setScoreList(List<ScoreListBean> scoreList) {
                this.scoreList = scoreList;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The write order id, type, itemName, itemDescribe, itemScore, scoreId, options
                // must match the reads in the Parcel constructor below one for one.
                dest.writeInt(this.id);
                dest.writeInt(this.type);
                dest.writeString(this.itemName);
                dest.writeString(this.itemDescribe);
                dest.writeInt(this.itemScore);
                dest.writeInt(this.scoreId);
                dest.writeTypedList(this.scoreList);
            }

            public ItemListBean() {
            }

            protected ItemListBean(Parcel in) {
                this.id = in.readInt();
                this.type = in.readInt();
                this.itemName = in.readString();
                this.itemDescribe = in.readString();
                this.itemScore = in.readInt();
                this.scoreId = in.readInt();
                this.scoreList = in.createTypedArrayList(ScoreListBean.CREATOR);
            }

            public static final Creator<ItemListBean> CREATOR = new Creator<ItemListBean>() {
                @Override
                public ItemListBean createFromParcel(Parcel source) {
                    return new ItemListBean(source);
                }

                @Override
                public ItemListBean[] newArray(int size) {
                    return new ItemListBean[size];
                }
            };

            /**
             * 功能：评估选项
             */
            public static class ScoreListBean implements Parcelable {

                private int id;
                private int score;
                private String standard;
                private boolean checked;

                public int getId() {
                    return id;
                }

                public int getScore() {
                    return score;
                }

                public String getStandard() {
                    return standard;
                }

                public boolean isChecked() {
                    return checked;
                }

                public void setChecked(boolean checked) {
                    this.checked = checked;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(this.id);
                    dest.writeInt(this.score);
                    dest.writeString(this.standard);
                    // Stores the flag as one byte, 1 for true and 0 for false; the reader below
                    // turns any non-zero byte back into true.
                    dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
                }

                public ScoreListBean() {
                }

                protected ScoreListBean(Parcel in) {
                    this.id = in.readInt();
                    this.score = in.readInt();
                    this.standard = in.readString();
                    this.checked = in.readByte() != 0;
                }

                public static final Creator<ScoreListBean> CREATOR = new Creator<ScoreListBean>() {
                    @Override
                    public ScoreListBean createFromParcel(Parcel source) {
                        return new ScoreListBean(source);
                    }

                    @Override
                    public ScoreListBean[] newArray(int size) {
                        return new ScoreListBean[size];
                    }
                };
            }
        }
    }
}
