// Stand-in for ML Kit's recognised-text result (com.google.mlkit.vision.text.Text): blocks of lines
// of elements of symbols, with the members the app calls.
package com.google.mlkit.vision.text;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

public class Text {
    private final List<TextBlock> textBlocks;

    public Text(List<TextBlock> textBlocks) {
        this.textBlocks = textBlocks;
    }

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }

    /**
     * Unlike ML Kit, blocks, lines and elements here carry no text, box or corners of their own;
     * only symbols do.
     */
    public static class TextBlock {
        private final List<Line> lines;

        public TextBlock(List<Line> lines) {
            this.lines = lines;
        }

        public List<Line> getLines() {
            return lines;
        }
    }

    public static class Line {
        private final List<Element> elements;

        public Line(List<Element> elements) {
            this.elements = elements;
        }

        public List<Element> getElements() {
            return elements;
        }
    }

    public static class Element {
        private final List<Symbol> symbols;

        public Element(List<Symbol> symbols) {
            this.symbols = symbols;
        }

        public List<Symbol> getSymbols() {
            return symbols;
        }
    }

    public static class Symbol {
        private final String text;
        private final Rect boundingBox;
        private final Point[] cornerPoints;
        private final float confidence;

        public Symbol(String text, Rect boundingBox, Point[] cornerPoints, float confidence) {
            this.text = text;
            this.boundingBox = boundingBox;
            this.cornerPoints = cornerPoints;
            this.confidence = confidence;
        }

        public String getText() {
            return text;
        }

        public Rect getBoundingBox() {
            return boundingBox;
        }

        public Point[] getCornerPoints() {
            return cornerPoints;
        }

        public float getConfidence() {
            return confidence;
        }
    }
}
