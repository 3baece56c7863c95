/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.fenterix.mondayb2b.ui;

class QuestionActivity {
}
