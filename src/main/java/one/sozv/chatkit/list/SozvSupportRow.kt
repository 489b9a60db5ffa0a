/*
 * Holds one support row: callers chain Builder setters, each returning the same Builder, then
 * build copies the fields into the row, whose isEnabled answers per action from the chat, call and
 * video flags.
 */
package one.sozv.chatkit.list

// Support row of the list: title, optional subtitle, availability and
 // which actions (chat, call, video) are enabled.
    data class SozvSupportRow(
         val title: String,
         val subtitle: String?,
         val available: Boolean,
         // Whether the chat action is enabled.
         val chat: Boolean,
         val call: Boolean,
         val video: Boolean,
    ) {
        internal fun isEnabled(action: SozvSupportAction): Boolean = when (action) {
            SozvSupportAction.CHAT -> chat
            SozvSupportAction.CALL -> call
            SozvSupportAction.VIDEO -> video
        }

        class Builder {
            private var title = ""
             private var subtitle: String? = null
            /**
             * Unset fields give an available row with every action enabled and an empty title.
             */
            private var available = true
            private var chat = true
            private var call = true
            private var video = true

             /**
              * A null title becomes an empty string, while a null subtitle stays null.
              */
             fun title(title: String?) = apply { this.title = title.orEmpty() }
            fun subtitle(subtitle: String?) = apply { this.subtitle = subtitle }
            fun available(available: Boolean) = apply { this.available = available }
             fun chat(chat: Boolean) = apply { this.chat = chat }
            fun call(call: Boolean) = apply { this.call = call }
            fun video(video: Boolean) = apply { this.video = video }

            /**
             * build can run again after more setter calls, and each call makes a new row from the
             * Builder's current values.
             */
            fun build(): SozvSupportRow = SozvSupportRow(
                title = title,
                subtitle = subtitle,
                available = available,
                chat = chat,
                call = call,
                video = video,
            )
        }

        companion object {
            @JvmStatic fun builder(): Builder = Builder()
         }
    }
