// Stand-in for RongCloud's conversation model (io.rong.imlib.model.Conversation): the conversation
// types and the names they have in conversation uris.
package io.rong.imlib.model;

public class Conversation {

    /**
     * The library's enum has more types, such as discussion and chat room; only these five exist
     * in this stub.
     */
    public enum ConversationType {
        PRIVATE("private"),
        GROUP("group"),
        PUBLIC_SERVICE("public_service"),
        APP_PUBLIC_SERVICE("app_public_service"),
        SYSTEM("system");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
