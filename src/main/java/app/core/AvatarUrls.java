/*
 * Returns a fixed avatar image address for a relation label, or a fallback chosen by gender when
 * the label has no image of its own.
 */
package app.core;

public class AvatarUrls {

    // relations without their own avatar fall back by gender, 0 being male
    public static String avatarUrl(String type, int gender) {
        // A String switch matches by exact equals, so a null type throws NullPointerException and
        // labels must match character for character.
        switch (type) {
            case "\u7238\u7238":
                return "https://cdn.example/kids/avatar/father.png";
            case "\u5988\u5988":
                return "https://cdn.example/kids/avatar/mother.png";
            case "\u7237\u7237":
                return "https://cdn.example/kids/avatar/yeye.png";
            case "\u5976\u5976":
                return "https://cdn.example/kids/avatar/nainai.png";
            case "\u5916\u516c":
            // Each of these two pairs of labels shares one image.
            case "\u59e5\u7237":
                return "https://cdn.example/kids/avatar/laoye.png";
            case "\u5916\u5a46":
            case "\u59e5\u59e5":
                return "https://cdn.example/kids/avatar/laolao.png";
            default:
                // Only gender 0 picks this image; every other value, negatives included, gets the
                // second fallback.
                if (gender == 0) {
                    return "https://cdn.example/kids/avatar/othermale.png";
                }
                return "https://cdn.example/kids/avatar/otherfamale.png";
        }
    }
}
