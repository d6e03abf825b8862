package com.ms.engage.ui;

/**
 * One suggestion of the mention picker, or one chip of the recipients field: a person, a team or
 * a hashtag (model), with the name, photo and mention text it is shown with.
 */
public class MentionModel {

    public final String name;
    public final boolean hasDefaultPhoto;
    /** True for a person, false for a team or a hashtag. */
    public final boolean isColleague;
    public final String imageUrl;
    /** The EngageUser, Project or HashtagModel this stands for. */
    public final Object model;
    public final boolean isHashtag;
    /** The text the mention is shown with, such as "@Jane Doe" or "#news". */
    public final String mentionText;

    public MentionModel(String name, boolean hasDefaultPhoto, boolean isColleague, String imageUrl, Object model,
                        boolean isHashtag, String mentionText) {
        this.name = name == null ? "" : name;
        this.hasDefaultPhoto = hasDefaultPhoto;
        this.isColleague = isColleague;
        this.imageUrl = imageUrl;
        this.model = model;
        this.isHashtag = isHashtag;
        this.mentionText = mentionText == null ? this.name : mentionText;
    }

    public String getName() {
        return name;
    }

    /** The EngageUser, Project or HashtagModel this stands for. */
    public Object getObj() {
        return model;
    }

    @Override
    public String toString() {
        return mentionText;
    }
}
